/*
 * Hosts the module screen, with every launching or new intent passing through handleIntent.
 * onCreate wires back handling, asks for notification permission on Android 13 and later, binds
 * the module view model to the inflated layout and starts coroutines for keyboard visibility,
 * status bar style and connectivity. handleIntent either marks an internal URL's query parameters
 * and hands it to the URL dispatcher, or opens a notification's "url" extra as a message. Lazy
 * holders share one dependency provider, the settings and the connectivity banner. Pause and
 * resume toggle the web view's timers, and resume may start a cookie cleanup service.
 */
package welbemex.tordelor.activity

import android.Manifest
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import databinding.ActivityModuleBinding
import app.dependencies.DependencyProvider
import app.dependencies.EntryPointDependenciesImpl
import activity.ActivityResult
import activity.BackPressedHandler
import activity.EdgeToEdgeStateCoroutine
import activity.PauseWebViewTimersAction
import activity.ResumeWebViewTimersOrListCheck
import host.keyboardVisibilityChanges
import app.network.HttpRequestParams
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import logging.Log2
import welbemex.tordelor.application.TordelorApplication
import welbemex.tordelor.cookies.AppExitCookieCleanupService
import navigation.NavigationRequest
import content.ContentRequest
import link.ParsedUrl
import org.koin.android.ext.android.inject
import permissions.PermissionRequester
import permissions.PermissionResultCallback
import url.KgoUrlCreator
import app.binding.BinderFactory
import app.binding.ViewModelBinding
import app.binding2.ConnectivityMessageBinding
import com.google.android.material.snackbar.BaseTransientBottomBar
import content.ConnectivityMessageViewModel
import content.CustomSnackbar
import status.ProgressState
import welbemex.tordelor.R
import app.viewbinding.LockState
import viewmodel.ViewModelBindingState

class ModuleActivity : AppCompatActivity() {
    /**
     * Created on first read of viewModel; every later read returns the same instance, so all
     * members below share one set of dependencies.
     */
    private val viewModelHolder = lazy { DependencyProvider(this) }

    private val binderFactory: BinderFactory by inject()

    /**
     * Both read through viewModel, so their first access also creates the dependency provider.
     */
    private val settings = lazy { viewModel.settings() }
    private val navigator = lazy { viewModel.navigator() }

    val viewModel: EntryPointDependenciesImpl get() = viewModelHolder.value

    val connectivityViewModel: ConnectivityMessageViewModel get() = viewModel.connectivityViewModel

    /**
     * The connectivity banner: the offline message in a bar over the bottom navigation, bound through
     * the binder registry, shown while the device has no network.
     */
    private val connectivitySnackbar = lazy {
        // Inflated without a parent so that CustomSnackbar, not the layout's root, decides where
        // the view sits.
        val view = layoutInflater.inflate(R.layout.connectivity_snackbar, null, false)
        val binding = ConnectivityMessageBinding(view, view.findViewById(R.id.snackbar_text), view.findViewById(R.id.busyBox))
        // The binding is made once, inside the lazy block, and lives in lifecycleScope, so it
        // stays active for the activity's lifetime.
        binderFactory.create<ViewModelBinding<ConnectivityMessageBinding, ConnectivityMessageViewModel>>(connectivityViewModel)
            .bind(lifecycleScope, binding, connectivityViewModel)
        val parent: ViewGroup = findViewById(android.R.id.content)
        CustomSnackbar(parent.context, parent, view, CustomSnackbar.SnackbarAnimationCallback(view)).apply {
            getView().setPadding(0, 0, 0, 0)
            // Indefinite duration keeps the bar up until the connectivity collector in onCreate
            // calls dismiss.
            duration = BaseTransientBottomBar.LENGTH_INDEFINITE
            setAnchorView(R.id.bottom_navigation)
        }
    }

    private fun handleIntent(intent: Intent) {
        // Precondition: the URL creator must already be initialized, or starting the activity and
        // every new intent throws.
        if (KgoUrlCreator.baseUrl == null || KgoUrlCreator.appConfig == null) {
            throw Exception("KgoUrlCreator.init() must be called before calling create()")
        }
        // The server setting applies before the intent's URL is read (its observer runs only once started).
        viewModel.moduleViewModel().onSettingsChanged(settings.value.preferences)
        // The data URL is parsed only when the intent has both an action and data; otherwise
        // parsedUrl is null.
        val parsedUrl = (if (intent.action == null || intent.data == null) null else {
            KgoUrlCreator.parse(intent.data.toString())
        })?.apply {
            // Internal URLs get defaults. The type becomes "internal" unless the query already has
            // that key. The navigation parent becomes "internal" when it is missing, empty or
            // "current", so "?_renvitro_navigationparent=current" ends up as "internal".
            if (!isExternal()) {
                val query = queryParameters
                if (query == null || !query.containsKey("_renvitro_type")) {
                    setParameter("_renvitro_type", "internal")
                }
                val navigationParent = parameters()["_renvitro_navigationparent"]?.firstOrNull()
                if (navigationParent.isNullOrEmpty() || navigationParent == "current") {
                    setParameter("_renvitro_navigationparent", "internal")
                }
            }
        }
        // A tapped notification's page (its "url", NotificationActivity's) opens in the messaging tab.
        if (parsedUrl == null) intent.extras?.getString("url")?.let(KgoUrlCreator::parse)?.let {
            viewModel.openMessage(NavigationRequest(it, HttpRequestParams(it.title().orEmpty()), parentRequest = ContentRequest(ParsedUrl(""))))
        }
        // At most one branch runs for an intent, because the extras path requires parsedUrl to be
        // null.
        parsedUrl?.let {
            viewModel.urlDispatcher().dispatch(
                parsedUrl,
                NavigationRequest(parsedUrl, HttpRequestParams(parsedUrl.title().orEmpty()))
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, whatever its request code, after the framework's own
        // dispatch.
        viewModel.activityResults().handle(ActivityResult(requestCode, resultCode, data))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the view model does not consume back, the callback disables itself and
        // re-dispatches so the next handler (default finish) runs, then enables itself again.
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressedHandler(this))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // Asked only while the permission is not yet granted; the answer comes back
                // through onRequestPermissionsResult.
                PermissionRequester.request(
                    this, Manifest.permission.POST_NOTIFICATIONS, PermissionResultCallback()
                )
            }
        }

        // The navigation controller is initialized before any binding or collection starts.
        viewModel.navigationController().initialize()
        val vmq = viewModel.moduleViewModel()
        val binder = binderFactory.create<ViewModelBinding<ActivityModuleBinding, ModuleViewModel>>(vmq)
        enableEdgeToEdge()
        // Both collectors run in lifecycleScope and are cancelled when the activity is destroyed.
        lifecycleScope.launch { vmq.collectEvents(this@ModuleActivity) }
        lifecycleScope.launch { vmq.collectNavigation(this@ModuleActivity) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Without this, the system may draw a contrast scrim behind the navigation bar over
            // the edge-to-edge content.
            window.isNavigationBarContrastEnforced = false
        }
        val view = ActivityModuleBinding.inflate(layoutInflater)
        // Bound before setContentView, so the view model's state is applied before the layout is
        // shown.
        binder.bind(lifecycleScope, view, vmq)
        setContentView(view.root)
        settings.value.g.observe(this) { vmq.onSettingsChanged(it) }
        lifecycleScope.launch {
            val root = view.root
            // Publishes keyboard visibility changes of the root view
            val keyboardVisibility = root.keyboardVisibilityChanges().distinctUntilChanged().conflate()
            // emitAll suspends while the source flow runs, so it needs a coroutine of its own.
            // distinctUntilChanged drops repeated values, and conflate keeps only the latest when
            // the consumer is slow.
            viewModel.keyboardVisible().emitAll(keyboardVisibility)
        }
        // The status bar's icons follow the shown toolbar's style.
        lifecycleScope.launch { EdgeToEdgeStateCoroutine(viewModel.getItemDetails(), this@ModuleActivity)() }
        lifecycleScope.launch {
            connectivityViewModel.connectivity.collect {
                // The banner is inflated only on the first disconnect. Dismiss is called only if
                // it already exists, so staying connected never creates it.
                if (it is ProgressState.Disconnected) connectivitySnackbar.value.show() else if (connectivitySnackbar.isInitialized()) connectivitySnackbar.value.dismiss()
            }
        }
        // Runs last, after the binding and all collectors have been started.
        intent.let(::handleIntent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Routes the grant results to the callback passed to PermissionRequester.request in
        // onCreate.
        PermissionRequester.handleResult(grantResults, requestCode)
    }

    override fun onPause() {
        super.onPause()
        // The web views' timers (their pages' scripts) stop while the screen is not in front.
        findViewById<WebView>(R.id.web_view)?.let(PauseWebViewTimersAction(0))
    }

    override fun onResume() {
        super.onResume()
        // Counterpart of onPause for the same web view, if it is present.
        findViewById<WebView>(R.id.web_view)?.let(ResumeWebViewTimersOrListCheck(0))
        // Compared with true, so a missing or non-boolean value takes the else branch.
        if (TordelorApplication.config.get("IsEnabledAggressiveSessionCookieClearance") == true) {
            Log2.debug("Starting AppExitCookieCleanupService")
            getSystemService(ActivityManager::class.java)?.let { manager ->
                manager.runningAppProcesses?.singleOrNull()?.let { process ->
                    if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        !AppExitCookieCleanupService.isRunning
                    ) {
                        Intent(this, AppExitCookieCleanupService::class.java).also(::startService)
                    }
                }
            }
        } else {
            Log2.debug("Not starting AppExitCookieCleanupService")
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The lock overlay is shown when the window loses focus with app lock enabled. It is
        // cleared on regaining focus or when app lock is off.
        viewModel.moduleViewModel().lockOverlay.value =
            if (hasFocus || !viewModel.isAppLockEnabled()) null else ViewModelBindingState(LockState.AppLock.INSTANCE)
    }
}
