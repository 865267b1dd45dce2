/*
 * Fills the item detail view from its view model inside a given coroutine scope. Fixed views
 * (title, description, image, close and directions buttons) are set at once. The optional subtitle
 * and link sections are inflated only when their view models exist, and are bound by child binders
 * from BinderFactory, each in its own launched coroutine. Click collection and the child binders
 * all run in the passed scope, so cancelling that scope stops them all.
 */
package com.welbemex.mapspeople.map.itemdetail

import android.view.View
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding.clicks
import app.binding.collectIn
import app.binding.inflateBinding
import app.image.ImageLoader
import com.welbemex.mapspeople.databinding.MpMapItemDetailCustomLinkViewModelBinding
import com.welbemex.mapspeople.databinding.MpMapItemDetailSubtitleViewmodelBinding
import com.welbemex.mapspeople.databinding.MpMapItemDetailViewModelBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * Covers the casts of the click action objects to suspend (Unit) -> Unit.
 */
@Suppress("UNCHECKED_CAST")
class MapItemDetailBinder : ViewModelBinding<MpMapItemDetailViewModelBinding, MapItemDetailViewModel> {
    /**
     * Resolved through Koin, so a BinderFactory must be registered before bind runs.
     */
    private val binderFactory: BinderFactory = GlobalContext.get().get()

    /**
     * Returns without waiting for the launched child bindings, which go on running in
     * coroutineScope.
     */
    override fun bind(
        coroutineScope: CoroutineScope,
        binding: MpMapItemDetailViewModelBinding,
        viewModel: MapItemDetailViewModel,
    ) {
        // Read once; the same value decides both whether the link button is bound and whether the
        // spacer is shown.
        val detailsViewModel = viewModel.linkViewModel

        binding.closeButton.apply {
            // The dismiss action is attached even when showDetails hides the button.
            clicks().collectIn(coroutineScope, ItemDetailDismissAction(viewModel, null) as suspend (Unit) -> Unit)
            // When showDetails is false the button is GONE, so it also takes no room in the layout
            // rather than leaving a gap.
            visibility = if (viewModel.showDetails) View.VISIBLE else View.GONE
        }

        binding.title.apply {
            text = viewModel.title
        }

        // Only bind subtitle if there is a view model.
        viewModel.subtitles?.also { subtitlesViewModel ->
            val subtitlesBinder: ViewModelBinding<MpMapItemDetailSubtitleViewmodelBinding, ItemListViewModel> =
                binderFactory.create(subtitlesViewModel)
            // coroutineScope is a suspending call, and bind itself does not suspend, so it has to
            // run inside a launched coroutine.
            coroutineScope.launch {
                // The nested coroutineScope keeps the launched job alive until every child the
                // subtitle binder starts has finished, and it is cancelled along with the parent
                // scope.
                coroutineScope {
                    // The !! throws if inflateBinding returns null, so the subtitle stub must
                    // yield a binding whenever subtitles are present.
                    subtitlesBinder.bind(
                        this,
                        binding.subtitle.inflateBinding(MpMapItemDetailSubtitleViewmodelBinding::inflate)!!,
                        subtitlesViewModel,
                    )
                }
            }
        }

        // Only bind detail button if there is a view model.
        if (detailsViewModel != null) {
            // Built only when linkViewModel is non-null, which is also what makes
            // spaceBetweenButtons visible below.
            val detailsBinder: ViewModelBinding<MpMapItemDetailCustomLinkViewModelBinding, ButtonViewModel> =
                binderFactory.create(detailsViewModel)
            // Launched separately from the subtitle job, so neither section waits for the other.
            coroutineScope.launch {
                // Same pattern as the subtitles: the link binder's children live and die with the
                // outer coroutineScope.
                coroutineScope {
                    detailsBinder.bind(
                        this,
                        binding.linkButton.inflateBinding(MpMapItemDetailCustomLinkViewModelBinding::inflate)!!,
                        detailsViewModel,
                    )
                }
            }
        }

        // Show space between buttons if there are two buttons otherwise
        // don't show.
        binding.spaceBetweenButtons.visibility = if (detailsViewModel != null) View.VISIBLE else View.GONE

        // Binding directions button.
        binding.getDirectionsButton.apply {
            // The directions button is shown only when hasCategories is true, so it is not tied to
            // whether a link button exists.
            clicks().collectIn(coroutineScope, ItemDetailDirectionsAction(viewModel, null) as suspend (Unit) -> Unit)
            visibility = if (viewModel.hasCategories) View.VISIBLE else View.GONE
        }

        // Set unconditionally, like the title; no section is hidden when the text is empty.
        binding.description.apply {
            text = viewModel.description
        }

        ImageLoader.load(binding.mapItemDetailImage, viewModel.imageUrl)
    }
}
