/*
 * Checks that the content coordinator locks the screen for login and turns the bottom navigation
 * on and off around a LoginRequired event. The coordinator is wired from the application's real
 * entry-point dependencies, plus stub login, user-menu and navigation parts that throw or do
 * nothing when used. Each event is handled with runBlocking, and then the main looper is idled so
 * that any work posted to the main thread reaches the view models before the assertions. The order
 * of events matters: the second event must undo the state that the first one set.
 */
package content

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.dependencies.BottomNavFlow
import app.dependencies.EntryPointDependenciesHolder
import app.dependencies.KoinStartHandler
import app.logging.LogStore
import app.login.LoginCancellations
import app.login.LoginReferrerRepository
import app.network.LaunchUrlProvider
import app.viewbinding.LockState
import app.viewbinding.NavigationMenuViewModel
import app.viewbinding.ScreenViewModel
import app.viewbinding.TypedViewModel
import bottomnavigation.BottomNavigationSelectionViewModel
import bottomnavigation.BottomNavigationViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import link.ParsedUrl
import login.LoginPrivilege
import login.LoginResultDataPersistor
import login.LoginTokenHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resources.ResourceProvider
import toolbar.usermenu.UserMenuPresenter
import welbemex.tordelor.application.TordelorApplication

@RunWith(RobolectricTestRunner::class)
class ContentCoordinatorLoginTest {

    @Test
    fun aPendingLoginLocksTheScreenAndDisablesTheBottomNavigationUntilTheNextEvent() {
        val app = ApplicationProvider.getApplicationContext<TordelorApplication>()
        // Shared app-wide dependencies such as scope, config, menu and pipeline come from the real
        // holder, so this test uses the application's own wiring for them.
        val deps = EntryPointDependenciesHolder.getDependencies(app)
        val scope = deps.coroutineScope
        val prefs = app.getSharedPreferences("test", 0)
        // The login workflow, the user menu and the drawer are only held by the coordinator.
        val loginWorkflow = LoginWorkflowDependencies(
            emptyFlow(), object : LoginCancellations {}, { null }, LoginReferrerRepository { prefs }, LoginResultDataPersistor, {},
            LoginTokenHandler(app, scope, prefs) { error("no login screen") }, { error("no device") },
            object : LogStore { override fun append(event: app.logging.LogEvent, loggingEnabled: Boolean) {} },
            ::ParsedUrl, AtomicBoolean(), {}, { null }, { ParsedUrl("https://example.org") },
        )
        // The lambdas that throw make the test fail loudly if the coordinator tries to open a menu
        // instead of only holding the presenter.
        val userMenu = UserMenuPresenter(scope, ResourceProvider(app.resources), { error("no menu") }, {}, { null }, object : KoinStartHandler {}, {})
        val screen = ScreenViewModel()
        val bottomNavigation = BottomNavigationViewModel(BottomNavFlow(emptyFlow()), MutableStateFlow(false))
        // The modal content presenter fills two constructor slots, and the app settings must be a
        // LaunchUrlProvider or the cast throws before any event is handled.
        val coordinator = ContentCoordinator(
            scope, deps.appConfig, deps.menuRepository, deps.pipelineController, loginWorkflow,
            deps.modalContentPresenter, deps.modalContentPresenter, deps.appSettings.value as LaunchUrlProvider, emptyFlow(),
            userMenu, screen, deps.pipelineController.tabbedContentViewModel, bottomNavigation,
            BottomNavigationSelectionViewModel(bottomNavigation), NavigationMenuViewModel(emptyFlow(), emptyFlow(), {}), emptyFlow(),
            object : LoginPrivilege {},
        )

        // handleEvent is a suspend call; after it, idle() flushes the main-thread posts that
        // update the header and navigation state.
        runBlocking { coordinator.handleEvent(LoginRequired) }
        shadowOf(Looper.getMainLooper()).idle()
        // The login lock shows up as a typed header view model whose type is the Login lock state.
        assertEquals(LockState.Login.INSTANCE, (screen.headerState.value as TypedViewModel).type)
        assertEquals(false, bottomNavigation.enabled.value)

        // Any later event, here a content refresh, has to clear the header and enable the bottom
        // navigation again.
        runBlocking { coordinator.handleEvent(RefreshContent) }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.headerState.value)
        assertEquals(true, bottomNavigation.enabled.value)
    }
}
