/*
 * Kind 0 fetches entry-point dependencies from the application. Kind 1 destroys the current map
 * control and returns Unit. Kind 2 hands an array to valuesOf. Any other kind builds the toolbar
 * view model for a content dialog. It takes the title and style from the dialog's site config,
 * gets no navigation action and an empty third flow, and is marked modal.
 */
package com.welbemex.mapspeople.dependencies

import actions.ProviderAction
import app.dependencies.EntryPointDependenciesHolder
import app.toolbar.NoNavigationAction
import app.toolbar.ToolbarViewModel
import kotlinx.coroutines.flow.emptyFlow
import tordelor.content.modal.ContentDialogFragment
import tordelor.content.modal.SiteConfigFlow
import welbemex.tordelor.application.TordelorApplication
import util.valuesOf

// Picks one of several factories by kind; target is the object that factory works on.
class ModalDependencyFactory(
  val target: Any?,
  val kind: Int,
) : () -> Any? {
  override fun invoke(): Any? = when (kind) {
    0 -> EntryPointDependenciesHolder.getDependencies(target as TordelorApplication)
    // The safe call makes this a no-op when no map control exists.
    1 -> {
      (target as AppDependencies).mapComponents.currentMapControl?.onDestroy()
      Unit
    }
    // Unchecked cast; a non-array target throws ClassCastException.
    2 -> valuesOf(target as Array<Any?>)
    else -> {
      val fragment = target as ContentDialogFragment
      val siteConfig = fragment.modalDependencies.siteConfig
      val titleFlow = ContentDialogFragment.TitleFlow(SiteConfigFlow(siteConfig, 0))
      val providerAction = ProviderAction(NoNavigationAction, 1)
      val styleFlow = ContentDialogFragment.StyleFlow(fragment.modalDependencies.siteConfig)
      val appConfiguration = fragment.entryPointDependencies.appConfiguration
      val toolbarViewModel = ToolbarViewModel(titleFlow, providerAction, emptyFlow(), styleFlow, appConfiguration)
      // Set before returning so the toolbar is already modal when the dialog first reads it.
      toolbarViewModel.isModal.value = true
      toolbarViewModel
    }
  }
}
