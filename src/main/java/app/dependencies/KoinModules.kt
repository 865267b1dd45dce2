package app.dependencies

import app.binding.BindingMap
import app.binding.ViewStateMap
import app.nativecontent.viewmodels.MessageCenterBinding
import app.nativecontent.viewmodels.MessageCenterViewModel
import app.nativecontent.viewmodels.MessageCenterViewModelBinder
import adapters.ItemTypes
import app.binding.BinderFactory
import app.items.ItemsController
import app.menu.MenuAdapter
import app.toolbar.ToolbarProviderFactory
import app.toolbar.ToolbarViewModel
import app.viewbinding.AppStateViewModel
import app.viewbinding.ContentViewModelBinder
import app.viewbinding.InternalBrowserControlViewModel
import app.viewbinding.LoadingIndicatorBinder
import app.viewbinding.MenuFooterViewModel
import app.viewbinding.MenuLinkViewModel
import app.viewbinding.NavigationMenuViewModel
import app.viewbinding.ScreenBinder
import app.viewbinding.ScreenViewModel
import app.viewbinding.SearchViewBinder
import app.viewbinding.SearchViewModel
import app.viewbinding.SwitchableBinder
import app.viewbinding.TabbedContentViewModelBinder
import app.viewbinding.TabbedViewModel
import app.viewbinding.TypedViewModel
import app.viewbinding.WebHeaderViewBinder
import app.viewbinding.WebViewBinder
import app.viewbinding.WebContentViewModel
import app.viewbinding.WebContentViewModelBinder
import app.viewbinding.WebViewBinder2
import app.viewbinding.WebViewViewModel
import bottomnavigation.BottomNavigationViewModel
import bottomnavigation.BottomNavigationViewModelBinder
import com.welbemex.mapspeople.map.itemdetail.ItemDetailBinder
import content.ConnectivityMessageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Lambda
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import plugin.fullscreen.FullscreenPluginViewModel2
import plugin.fullscreen.FullscreenPluginViewModelBinder
import toolbar.usermenu.MenuLinkBinder
import toolbar.usermenu.SectionHeadingBinder
import toolbar.usermenu.SectionHeadingViewModel
import toolbar.usermenu.UserMenuItemViewModel
import toolbar.usermenu.UserMenuViewModel
import toolbar.usermenu.UserMenuViewModelBinder
import welbemex.tordelor.activity.ModuleViewModel
import welbemex.tordelor.activity.ModuleViewModelBinder

object KoinModules {
    /**
     * coreModule and searchModule must stay above modules, which includes them; object fields
     * initialise in declaration order.
     */
    @JvmField
    val coreModule: Module = module(moduleDeclaration = ModuleSetup(1))

    @JvmField
    val searchModule: Module = module {
        // The cast is needed because the definition returns Any. Kind 0 always builds an
        // ItemsController.
        @Suppress("UNCHECKED_CAST")
        factory(definition = ContextFoldDefinition(0) as Definition<ItemsController>)
    }

    @JvmField
    var modules: List<Module> = listOf(
        module {
            includes(coreModule, searchModule)
            // The navigation menu's row list, made for the scope of the binding that shows it.
            factory { (scope: CoroutineScope, types: List<ItemTypes.Entry<*>>) -> MenuAdapter(scope, types, get()) }
            // The content binder's registry of inflaters by view model type (web content has its own).
            single {
                (StaticProvider(2).invoke() as ViewStateMap).apply {
                    entries[MessageCenterViewModel::class.java] = { MessageCenterBinding::inflate }
                }
            }
        }
    )

    @JvmStatic
    @Synchronized
    fun addModules(vararg moduleScopes: Module) {
        // A new list is swapped in, so an already-read list never changes. Synchronized keeps
        // concurrent calls from losing each other's additions.
        val res = ArrayList(modules)
        res.addAll(moduleScopes)
        modules = res
    }

    /** Single definition producing a new [BindingMap]. */
    class BindingMapDefinition(arity: Int) :
        Lambda<BindingMap>(arity), Function2<Scope, ParametersHolder, BindingMap> {
        override fun invoke(
            `$this$single`: Scope,
            it: ParametersHolder
        ): BindingMap {
            return BindingMap()
        }
    }

    /** Single definition producing a new [BinderFactory]. */
    class BindingRegistryDefinition(arity: Int) :
        Lambda<BinderFactory>(arity), Function2<Scope, ParametersHolder, BinderFactory> {
        override fun invoke(
            `$this$single`: Scope,
            it: ParametersHolder
        ): BinderFactory {
            // ModuleActivity's screen binds through the registry, so its binder is there from the start.
            return BinderFactory().apply {
                binders[ModuleViewModel::class.java] = { ModuleViewModelBinder() }
                // The user menu popup and its rows.
                binders[UserMenuViewModel::class.java] = { UserMenuViewModelBinder() }
                binders[UserMenuItemViewModel::class.java] = { MenuLinkBinder() }
                binders[SectionHeadingViewModel::class.java] = { SectionHeadingBinder() }
                binders[MenuFooterViewModel::class.java] = { SwitchableBinder(0) }
                // The navigation menu, its search row and a link row.
                binders[NavigationMenuViewModel::class.java] = { WebViewBinder() }
                binders[SearchViewModel::class.java] = { SearchViewBinder() }
                binders[MenuLinkViewModel::class.java] = { WebHeaderViewBinder() }
                // A screen (the modal's), and the splash over it or over a plugin's screen.
                binders[ScreenViewModel::class.java] = { ScreenBinder() }
                binders[TypedViewModel::class.java] = { LoadingIndicatorBinder() }
                // The module's tabs, and the content each tab shows.
                binders[TabbedViewModel::class.java] = { TabbedContentViewModelBinder() }
                binders[AppStateViewModel::class.java] = { ContentViewModelBinder() }
                // The message center, a tab's native content.
                binders[MessageCenterViewModel::class.java] = { MessageCenterViewModelBinder() }
                // A tab's web content (its web view and browser bar), and the module's bottom navigation.
                binders[WebContentViewModel::class.java] = { WebContentViewModelBinder() }
                binders[WebViewViewModel::class.java] = { WebViewBinder2() }
                binders[BottomNavigationViewModel::class.java] = { BottomNavigationViewModelBinder() }
                // The connectivity banner over the bottom navigation.
                binders[ConnectivityMessageViewModel::class.java] = { ItemDetailBinder(1) }
                // A plugin's full-screen activity (the map's) binds its screen and toolbar from here.
                binders[FullscreenPluginViewModel2::class.java] = { FullscreenPluginViewModelBinder() }
                @Suppress("UNCHECKED_CAST")
                binders[ToolbarViewModel::class.java] = ObjectFactory(2) as () -> Any
                // The in-app browser's bar under a web page.
                @Suppress("UNCHECKED_CAST")
                binders[InternalBrowserControlViewModel::class.java] = ToolbarProviderFactory(2) as () -> Any
            }
        }
    }
}
