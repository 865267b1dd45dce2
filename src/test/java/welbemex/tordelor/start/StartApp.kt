/*
 * Drives the app under Robolectric from the command line and prints what its screens show. The
 * single start test runs only when the start property is set. It builds the launcher's or an
 * action's intent, seeds preferences, sign-in, token and location from further -Dstart.*
 * properties, starts the activity and prints its view tree. It then replays bridge calls, clicks,
 * a callback intent, focus loss, pause and resume, push messages and back, printing the screen
 * after each. The helpers share the main looper: passTime and settle advance it while network
 * threads work, giveLocation reapplies the position, and dump with dialogs prints what is shown.
 */
package welbemex.tordelor.start

import app.integration.GlobalPreferences
import app.network.LaunchUrlProvider
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.firebase.messaging.FirebaseMessagingService
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Intent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The start command (README): starts the application and its launcher activity the way the
 * launcher does, optionally with a URL (-Dstart.url=...), and prints the screen's view tree with
 * its texts. Runs only when asked for (-Dstart), not in the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartApp.TitledWebView::class])
class StartApp {

    /**
     * Robolectric's web view with the part of a web view that it leaves out: a loaded page's load
     * runs its client's callbacks, and its title is the page's <title>, as a web view reports them.
     */
    @Implements(android.webkit.WebView::class)
    class TitledWebView : org.robolectric.shadows.ShadowWebView() {
        /**
         * Runs the client's page-load callbacks as a successful load would before the data is
         * stored, so the app's page-finished handling sees each loaded page.
         */
        @Implementation
        override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
            performSuccessfulPageLoadClientCallbacks()
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        }

        /**
         * The title comes from the last loaded HTML's <title>; when nothing was loaded that way or
         * the HTML has no such tag, the shadow's own title is used.
         */
        @Implementation
        override fun getTitle(): String? = lastLoadDataWithBaseURL?.data?.let(::documentTitle) ?: super.getTitle()

        /** The app stops and restarts its web views' timers with its screen: the start prints it. */
        @Implementation
        fun pauseTimers() = println("Web view timers paused")

        @Implementation
        fun resumeTimers() = println("Web view timers resumed")
    }

    @Test
    fun start() {
        // assumeTrue turns a missing property into a skipped test, so an ordinary test run passes
        // over the start.
        assumeTrue(System.getProperty("start") != null)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("Application: ${app.javaClass.name}")
        // The providers must exist before the activity is built, since the app may reach them
        // during its start.
        installContentProviders(app)
        // -Dstart.intent=ACTION starts the app's activity that answers the action in place of the
        // launcher (the system's link to the app's settings: android.intent.action.APPLICATION_PREFERENCES).
        val intent = System.getProperty("start.intent")?.takeIf { it.isNotEmpty() }?.let { action ->
            Intent(action).setPackage(app.packageName).also {
                // setPackage limits the lookup to this app; with no answering activity the start
                // stops with a message naming the action.
                val answers = app.packageManager.resolveActivity(it, 0)?.activityInfo ?: error("No activity answers $action")
                it.setClassName(answers.packageName, answers.name)
            }
        } ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("The manifest names no launcher activity")
        // A URL replaces the action with VIEW and sets the data while keeping the component, so
        // the same activity receives the URL as a link.
        System.getProperty("start.url")?.takeIf { it.isNotEmpty() }?.let {
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(it)
        }
        // -Dstart.server=URL: the server setting (default preference TordelorURL) as the settings
        // screen leaves it after an earlier start, which stored the manifest's URL as launch_url.
        System.getProperty("start.server")?.takeIf { it.isNotEmpty() }?.let { server ->
            val manifestUrl = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                .metaData.getString("TordelorURL")
            // commit writes synchronously, so both settings are stored before the activity reads
            // them; launch_url keeps the manifest's URL beside the chosen server.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("launch_url", manifestUrl).putString("TordelorURL", server).commit()
            println("Server setting: $server")
        }
        // -Dstart.signin=USER:PASSWORD: a login at the server's login page before the start (its session cookie stays
        // in the web views' cookie store, as an earlier start's login leaves it).
        System.getProperty("start.signin")?.split(":", limit = 2)?.let { (user, password) ->
            val metaData = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
            // resolveUrl reads the meta-data and the preferences written just above, so the
            // sign-in goes to start.server when it is given. A value without a colon splits into
            // one part, and the destructuring of user and password then throws.
            signInAtTheLoginPage(LaunchUrlProvider(metaData, PreferenceManager.getDefaultSharedPreferences(app)).resolveUrl(), user, password)
        }
        // -Dstart.stored.token=T: the push token that an earlier start stored (the device registers with it after the hello).
        System.getProperty("start.stored.token")?.let { GlobalPreferences.getGlobalPreferences().edit().putString("notifications.gcm.token", it).commit() }
        // -Dstart.gateway=URL: the map data stand-in on another port (setting quadarix_gateway).
        System.getProperty("start.gateway")?.takeIf { it.isNotEmpty() }?.let {
            // Stored before the activity is built so the map screen finds the gateway setting on
            // its first read.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("quadarix_gateway", it).commit()
        }
        println("Launch intent: $intent")
        // Both branches leave a component on the intent (setClassName, or the package manager's
        // launch intent), which the !! relies on.
        val className = intent.component!!.className
        val activityClass = try {
            @Suppress("UNCHECKED_CAST")
            Class.forName(className) as Class<out Activity>
        } catch (e: ClassNotFoundException) {
            // The return ends the test without a failure, so a build that lacks the activity just
            // prints this line.
            println("The launcher activity $className is not in the build yet (build/out-list.txt).")
            return
        }
        // A URL in a scheme that no app answers throws when started, as on a device, whose
        // permission controller answers the permission prompt.
        if (intent.data != null && app.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, intent.data), 0) == null) {
            // Once checkActivities(true) is on, starting an intent that no activity answers
            // throws; the permission controller's activity is registered first so the app's
            // permission requests still resolve.
            val permissions = android.content.ComponentName(app.packageManager.permissionControllerPackageName, "GrantPermissionsActivity")
            shadowOf(app.packageManager).addActivityIfNotPresent(permissions)
            shadowOf(app.packageManager).addIntentFilterForActivity(permissions, IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS).apply { addCategory(Intent.CATEGORY_DEFAULT) })
            shadowOf(app).checkActivities(true)
        }
        // -Dstart.location: location allowed and on from the start (the hello's site locator listens).
        giveLocation(app)
        // setup takes the activity through create, start and resume, so the first screen is laid
        // out before the looper runs.
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // The server's answers arrive on the network threads: the main looper runs what they post.
        // The main looper's clock moves on with the wait, so delayed work (the map's selection) runs.
        passTime(30, 100)
        // Location is applied again once the activity exists, because listeners registered during
        // the start only get a position after this call; the stored site locator answer is printed
        // if the app kept one.
        if (System.getProperty("start.location") != null) {
            giveLocation(activity)
            passTime(10, 50)
            app.getSharedPreferences("json_preferences", 0).getString("locateSiteResponseJson", null)?.let { println("Stored site locator answer: $it") }
        }
        // A last idle runs anything the wait left posted before the tree is printed.
        shadowOf(Looper.getMainLooper()).idle()
        println("Activity: ${activity.javaClass.name}")
        dump(activity.window.decorView, "")
        dialogs(activity)
        // -Dstart.bridge='garlelix://module/path?callback=N&... ...': the shown page's bridge calls, space-separated.
        val startedByCalls = System.getProperty("start.bridge")?.split(' ')?.filter { it.isNotEmpty() }.orEmpty().flatMap { bridge(activity, it) }
        // -Dstart.click=TEXT|TEXT: one click after another, each on the newest open screen that shows it
        // (a screen that the start opened, the map link's, lies over this one).
        val clicks = System.getProperty("start.click")?.split("|").orEmpty().toMutableList()
        // Screens are kept oldest first; clickNext searches them newest first, so a screen opened
        // on top gets a click before the one beneath it.
        val screens = mutableListOf(activity)
        // Clicks are used up in order while some screen that is not finishing shows the first one;
        // the first text no screen shows stops the loop and waits for a later screen. Clicks [A,
        // B] with only A shown leave [B].
        fun clickNext() { while (clicks.isNotEmpty() && screens.asReversed().any { !it.isFinishing && click(it, clicks.first()) }) clicks.removeAt(0) }
        // Adding the sequence to a list drains it at once, up to the first null; only this
        // package's intents count, so a browser or share intent never becomes a screen.
        val opened = (startedByCalls + generateSequence { shadowOf(app).nextStartedActivity }).filter { it.component?.packageName == app.packageName }
        // With no screen opened, the clicks run now on the activity; otherwise they wait until the
        // opened screens are built below.
        if (opened.isEmpty()) clickNext()
        // -Dstart.callback=URL: an app-scheme URL that a login page's browser hands back after the clicks, as the system
        // hands it to the running activity (a new intent).
        System.getProperty("start.callback")?.let { url ->
            activity.javaClass.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
                .invoke(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(app.packageName))
            // The new intent's work gets 3 s of looper time (30 passes of 100 ms) before the
            // screen is printed again.
            passTime(30, 100)
            println("Callback $url")
            dump(activity.window.decorView, "")
            dialogs(activity)
        }
        // -Dstart.blur: the screen loses focus (another app comes up), as the app lock's overlay waits for.
        if (System.getProperty("start.blur") != null) {
            // Focus loss is delivered directly, then the looper runs whatever the activity posted
            // in response.
            activity.onWindowFocusChanged(false)
            shadowOf(Looper.getMainLooper()).idle()
            println("Focus lost")
            dump(activity.window.decorView, "")
        }
        // -Dstart.pause: the screen goes to the background and comes back (another app in front for a while).
        if (System.getProperty("start.pause") != null) {
            val instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
            println("Pause")
            // Pause then resume go through the instrumentation so the activity's lifecycle
            // callbacks, and the shadow's timer prints, run in order.
            instrumentation.callActivityOnPause(activity)
            println("Resume")
            instrumentation.callActivityOnResume(activity)
        }
        // Push messages come after the screen work, so the activities their notifications open are
        // built last.
        pushMessaging(app)
        // An activity that the app starts from the URL (a plugin's screen) is shown the same way.
        (opened.asSequence() + generateSequence { shadowOf(app).nextStartedActivity })
            .filter { it.component?.packageName == app.packageName }
            .forEach { started ->
                @Suppress("UNCHECKED_CAST")
                val next = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<out Activity>, started).setup().get()
                // A plugin's screen may load from a server (the map's data stand-in): give it time, the clock too.
                passTime(40, 100)
                // The loop's sequence asks for the next started activity only after the previous
                // one is done, so screens that this one's clicks start are built in the same loop.
                println("Started activity: ${next.javaClass.name}")
                dump(next.window.decorView, "")
                dialogs(next)
                // The clicks for a started screen (the map's buttons): the screens they start follow.
                screens += next
                // This screen now counts as the newest, so the remaining clicks try it first.
                clickNext()
            }
        // Clicks that no screen showed get one last try across all screens before the check.
        clickNext()
        // The check fails naming the first click still left, which stopped every later one.
        check(clicks.isEmpty()) { "No view shows \"${clicks.first()}\"" }
        // -Dstart.back: the device's back key after the clicks (the screen's back handler: the tab's stack pops, or the app closes).
        if (System.getProperty("start.back") != null) {
            (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
            // The back handler's work gets 2 s of looper time; isFinishing then tells whether the
            // app closed rather than popping a tab's stack.
            passTime(20, 50)
            println("Back pressed" + if (activity.isFinishing) ": the activity finishes" else "")
            dump(activity.window.decorView, "")
        }
    }

    /** An activity's dialogs (the map's initializing dialog) are windows of their own. */
    private fun dialogs(activity: Activity) {
        // A non-fragment activity has no fragment manager, so the list is empty.
        val fragments = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<androidx.fragment.app.DialogFragment>().orEmpty()
        fragments.forEach {
                // A fragment whose dialog is missing or hidden is still named, marked not showing,
                // and its views are printed only if it has a window.
                println("Dialog ${it.tag}" + if (it.dialog?.isShowing == true) "" else " (not showing)")
                it.dialog?.window?.decorView?.let { view -> dump(view, "  ") }
            }
        // The activity's other shown dialogs (the app's error dialog).
        org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { dialog -> dialog.isShowing && fragments.none { it.dialog === dialog } &&
            generateSequence(dialog.context) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === activity } }
            .forEach { println("Dialog"); dump(it.window!!.decorView, "  ") }
        // The popup must still be showing; the toast text is the latest toast ever shown, which
        // may be older than this screen.
        shownPopup(activity)?.let { println("Popup"); dump(it, "  ") }
        org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.let { println("Toast \"$it\"") }
    }

    /** The shown popup window's views (the toolbar's user menu). */
    private fun shownPopup(activity: Activity): View? =
        shadowOf(activity.application).latestPopupWindow?.takeIf { it.isShowing }?.contentView

    /** The shown page's web view (the last shown one). */
    private fun shownPage(activity: Activity): android.webkit.WebView? {
        // The search is depth-first in child order, so lastOrNull picks the last shown web view in
        // tree order, the one drawn on top.
        fun pages(view: View): List<android.webkit.WebView> = if (view is android.webkit.WebView) listOf(view)
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { pages(group.getChildAt(it)) } }.orEmpty()
        // isShown requires every ancestor to be visible, which skips pages in hidden tabs.
        return pages(activity.window.decorView).lastOrNull { it.isShown }
    }

    /** What the app evaluated in [page] since [before] (the bridge's answer to the page). */
    private fun printAnswer(page: android.webkit.WebView?, before: String?) =
        page?.let { shadowOf(it).lastEvaluatedJavascript }?.takeIf { it != before }?.let { println("  the page gets: $it") }

    /**
     * Hands [call] to the shown page's web view client, as the page's script sends it (a frame's
     * load of the garlelix:// URL), then prints the page's answer, the dialogs shown and the
     * activities started; an activity started for a result gets -Dstart.result (default -1, RESULT_OK)
     * back, as the other app gives it. Returns the app's own activities started, to be shown.
     */
    private fun bridge(activity: Activity, call: String): List<Intent> {
        // Without a shown page the call has nowhere to go, so the start stops with the call in the
        // message.
        val page = shownPage(activity) ?: error("No page shows for the bridge call $call")
        // Baseline for printAnswer: only script evaluated after this point is printed as the
        // call's answer.
        val before = shadowOf(page).lastEvaluatedJavascript
        // What was started before the call is not the call's: the start's permission prompt is answered first.
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList().forEach { answer(activity, it, false) }
        // Activities started earlier are drained here so they are not reported as the call's, yet
        // they are returned with it to be shown.
        val startedBefore = generateSequence { shadowOf(activity.application).nextStartedActivity }.toList()
        // The list is synchronized because the app may log from network threads while the call
        // runs.
        val logged = java.util.Collections.synchronizedList(mutableListOf<String>())
        val log = object : timber.log.Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        }
        // The tree is planted only for this call and uprooted after the wait, so the printed log
        // lines are the call's own.
        timber.log.Timber.plant(log)
        giveLocation(activity)
        // Dialogs are only ever appended to the shown list, so those past this count are the ones
        // the call opened.
        val dialogsBefore = org.robolectric.shadows.ShadowDialog.getShownDialogs().size
        // The request looks like a subframe GET with no gesture, as a frame's load of the URL
        // arrives; a true result means the app handled it and the web view loads nothing.
        val taken = page.webViewClient.shouldOverrideUrlLoading(page, object : android.webkit.WebResourceRequest {
            override fun getUrl() = Uri.parse(call)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        })
        // Location is applied before and after the call, since a location request may start either
        // on the call or during the wait.
        giveLocation(activity)
        passTime(20, 50)
        timber.log.Timber.uproot(log)
        println("Bridge call $call " + if (taken) "(taken by the app)" else "(left to the web view)")
        // The two content request messages are left out so only the call's own log lines are
        // printed.
        logged.filter { !it.startsWith("canHandleContentRequest") && !it.startsWith("handleContentRequest()") }.forEach { println("  the app logs: $it") }
        val forResult = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()
        val started = generateSequence { shadowOf(activity.application).nextStartedActivity }.toList()
        // An intent's extras, those of an intent in them (the share sheet's) too.
        fun extras(intent: Intent): String = intent.extras?.let { e -> " " + e.keySet().associateWith { k -> e.get(k).let { v -> if (v is Intent) "$v" + extras(v) else v } } } ?: ""
        // extras prints each key and value and recurses into an Intent value, so a chooser's inner
        // intent shows its own extras.
        started.forEach { println("  started: $it" + extras(it)) }
        org.robolectric.shadows.ShadowDialog.getShownDialogs().drop(dialogsBefore).filter { it.isShowing }
            .forEach { println("  dialog:"); dump(it.window!!.decorView, "    ") }
        // Results are handed back only after the started intents are printed, so the output shows
        // the request before its answer.
        forResult.forEach { answer(activity, it, true) }
        printAnswer(page, before)
        println("  shown page: ${shownPage(activity)?.url}")
        // tabs returns at once when the child is not a NavigationBarView, so a layout without tabs
        // prints nothing here.
        activity.findViewById<ViewGroup>(app.R.id.bottom_navigation)?.getChildAt(0)?.let { tabs(it, "") }
        app.dependencies.DependencyProvider(activity).toolbarViewModel.menuItemsState.value.forEach { println("  user menu \"${it.title}\": " + ((it.badgeCount as? bottomnavigation.BottomTabBadge.Count)?.let { c -> "badge ${c.count}" } ?: "no badge")) }
        // Only this package's activities are returned; external ones were printed above and are
        // not built.
        return (startedBefore + started).filter { it.component?.packageName == activity.packageName }
    }

    /** -Dstart.text=ID=TEXT&ID=TEXT: what the user types, each field once. */
    private val typing by lazy { System.getProperty("start.text")?.split("&")?.associate { it.substringBefore("=") to it.substringAfter("=") }.orEmpty().toMutableMap() }

    /**
     * -Dstart.click=TEXT clicks the row that shows TEXT, as a finger would, shows the screen again,
     * then what the app logged to its log file and the work it has scheduled.
     */
    private fun click(activity: Activity, text: String): Boolean {
        // A view matches on its text, its resource entry name or its content description; the
        // search is depth-first and takes the first match in child order.
        fun find(view: View): View? = if ((view as? TextView)?.text?.toString() == text ||
            idName(view) == text || view.contentDescription?.toString() == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // A link in a text (a message's body) is tapped on its span.
        fun link(view: View): Pair<TextView, android.text.style.ClickableSpan>? = (view as? TextView)?.let { textView ->
            (textView.text as? android.text.Spanned)?.let { spanned ->
                spanned.getSpans(0, spanned.length, android.text.style.ClickableSpan::class.java)
                    .firstOrNull { spanned.substring(spanned.getSpanStart(it), spanned.getSpanEnd(it)) == text }?.let { textView to it }
            }
        } ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { link(group.getChildAt(it)) } }
        val page = shownPage(activity)
        // Baseline for the answer printed after the click, as in bridge.
        val before = page?.let { shadowOf(it).lastEvaluatedJavascript }
        // The screen's views, then its dialogs' (the Basic auth dialog's OK, a bridge call's dialog).
        val windows = (listOfNotNull(shownPopup(activity)) + activity.window.decorView + ((activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager
            ?.fragments?.mapNotNull { (it as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView } ?: emptyList()) +
            org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }).distinct()
        // -Dstart.text=ID=TEXT&ID=TEXT: what the user types in those fields before the click.
        // Each field is typed in once, on the first screen that has it; what the typing shows (search results) comes first.
        if (typing.entries.removeIf { (id, typed) ->
            windows.firstNotNullOfOrNull { it.findViewById<TextView>(activity.resources.getIdentifier(id, "id", activity.packageName)) }?.also { it.text = typed } != null
        }) passTime(20, 50)
        // A clickable span whose own text equals TEXT wins over a whole view; spans are looked for
        // only in the activity's window, not in dialogs or popups.
        val tapped = link(activity.window.decorView)?.also { (view, span) -> span.onClick(view) }
        if (tapped == null) {
            // Windows are searched popup first, then the screen, then fragment dialogs and other
            // shown dialogs, duplicates removed.
            var row = windows.firstNotNullOfOrNull { find(it) } ?: return false
            val list = row.parent as? android.widget.AdapterView<*>
            // A row in an AdapterView is clicked through the list at its adapter position: first
            // visible position 5 and child index 2 give position 7.
            if (list != null) list.performItemClick(row, list.firstVisiblePosition + list.indexOfChild(row), 0) else {
                // Otherwise the nearest clickable ancestor takes the click, as a finger on a row's
                // label reaches the row.
                while (!row.isClickable && row.parent is View) row = row.parent as View
                row.performClick()
            }
        }
        giveLocation(activity)
        passTime(20, 50)
        logging.Log2.w("StartApp clicked \"$text\"")
        println("Clicked \"$text\"")
        printAnswer(page, before)
        dump(activity.window.decorView, "")
        dialogs(activity)
        // The log file lives under the app's files directory; a missing file prints none.
        val log = java.io.File(activity.filesDir, "logs/app.log")
        println("Log file ${log.path}: " + if (log.exists()) log.readLines().joinToString("\n  ", "\n  ") else "none")
        // Only enqueued work is listed, and get blocks until WorkManager answers.
        WorkManager.getInstance(activity).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
            .forEach { println("Scheduled work: ${it.tags} ${it.state}") }
        // True tells clickNext the text was found and the click is used up.
        return true
    }

    /**
     * Answers an activity started for a result: a permission prompt as the user who allows only what
     * is granted already (-Dstart.location grants location before a call), any other (when [other])
     * with -Dstart.result (default -1, RESULT_OK), as the other app gives it.
     */
    private fun answer(activity: Activity, started: org.robolectric.shadows.ShadowActivity.IntentForResult, other: Boolean) {
        // Only a permission request carries the names extra; any other intent for a result is
        // answered with the result code.
        val permissions = started.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")
        // The code parses as an integer, so a non-numeric value throws; -1 is RESULT_OK.
        val code = System.getProperty("start.result", "-1").toInt()
        // Each result is the current checkSelfPermission value, so the prompt grants only what is
        // already granted and refuses the rest.
        if (permissions != null) shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", started.requestCode, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", permissions.map { activity.checkSelfPermission(it) }.toIntArray()))
        else if (other && started.requestCode >= 0) shadowOf(activity).receiveResult(started.intent, code, null) else return
        // The answer's work gets 1 s of looper time before it is printed; intents that are not
        // answered return above and print nothing.
        passTime(10, 50)
        println(if (permissions != null) "  permission prompt ${permissions.toList()} answered: " + permissions.map { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
            else "  result $code handed back for request ${started.requestCode}")
    }

    /** -Dstart.location=LAT,LNG: the device's position (GPS on, location allowed) once a click or call asked for it. */
    private fun giveLocation(activity: Context) {
        // Without the property nothing happens; with it, LAT,LNG such as 48.1,11.5 parse to two
        // doubles, and fewer than two values makes the destructuring throw.
        System.getProperty("start.location")?.split(",")?.map { it.trim().toDouble() }?.let { (lat, lng) ->
            shadowOf(activity.applicationContext as Application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
            val locations = shadowOf(activity.getSystemService(android.location.LocationManager::class.java))
            val providers = listOf(android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER)
            providers.forEach { locations.setProviderEnabled(it, true) }
            // The looper runs after the providers are enabled so the app's provider listeners
            // react before positions arrive.
            passTime(10, 50)
            // Both providers report the same position with the current time, so a listener on
            // either, or one that wants a recent fix, receives it.
            providers.forEach { provider -> locations.simulateLocation(android.location.Location(provider)
                .apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }) }
        }
    }

    /**
     * -Dstart.token=T hands a new token and -Dstart.message='from=..&title=..' a message to the
     * manifest's messaging service (the Firebase stand-in), as the push service does; prints the
     * stored registration, each broadcast of the message, then each notification posted, and taps it.
     */
    private fun pushMessaging(app: Application) {
        // Null when no service in the package answers the message action; the !! in hand then
        // throws, but only when a token or message is given.
        val service = app.packageManager.resolveService(Intent(FirebaseMessagingService.ACTION_MESSAGE).setPackage(app.packageName), 0)
        // Each call builds a new service instance and runs create then one start command with the
        // intent.
        val hand = { intent: Intent ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(service!!.serviceInfo.name) as Class<Service>, intent).create().startCommand(0, 1)
        }
        val registrations = app.getSharedPreferences("json_preferences", 0)
        System.getProperty("start.token")?.let { token ->
            val before = registrations.getString("messagingRegistrationResponseJson", null)
            // The app stores the registration after handing the token on, so settle waits for the
            // stored value to change rather than for it to exist.
            hand(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token))
            settle { registrations.getString("messagingRegistrationResponseJson", null) != before }
            println("Stored registration: ${registrations.getString("messagingRegistrationResponseJson", null)}")
        }
        // The notification manager's shadow keeps every notification posted, which the loop below
        // reads after the message.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        System.getProperty("start.message")?.let { query ->
            val message = Bundle().apply {
                // Each pair splits on its first equals sign and the value is URL-decoded; a key
                // with no value gets an empty string, so title=Hi%20there&from gives title Hi
                // there and an empty from.
                query.split("&").map { it.split("=", limit = 2) }.forEach { putString(it[0], Uri.decode(it.getOrElse(1) { "" })) }
            }
            // A message that is not the app's own is broadcast to the activity under its sender.
            message.getString("from")?.let { sender ->
                LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
                    // The receiver listens under the sender's name as the action and prints each
                    // broadcast it gets.
                    override fun onReceive(context: Context, intent: Intent) = println("Broadcast: ${intent.action}")
                }, IntentFilter(sender))
            }
            hand(Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtras(message))
            // The service works on its own thread, so settle waits up to five seconds for a
            // notification; if none appears, the count prints zero.
            settle { notifications.allNotifications.isNotEmpty() }
            println("Notifications posted: ${notifications.allNotifications.size}")
            notifications.allNotifications.forEach { posted ->
                val picture = runCatching {
                    // The expanded view is inflated into a frame to read the big picture; a
                    // missing expanded view or a drawable that is not a bitmap leaves the picture
                    // out.
                    val expanded = posted.bigContentView.apply(app, FrameLayout(app))
                    (expanded.findViewById<ImageView>(welbemex.tordelor.R.id.big_picture).drawable as BitmapDrawable).bitmap
                }.getOrNull()
                // The shadow keeps the intent the content intent was made from, which names the
                // activity a tap opens and its url extra.
                val tap = shadowOf(posted.contentIntent).savedIntent
                println("Notification \"${posted.extras.getCharSequence(Notification.EXTRA_TITLE)}\" \"${posted.extras.getCharSequence(Notification.EXTRA_TEXT)}\"" +
                    (picture?.let { " picture ${it.width}x${it.height}" } ?: "") + ", tap: ${tap.component?.className} url ${tap.getStringExtra("url")}")
                // Building the tap's activity through resume stands for the user tapping the
                // notification.
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildActivity(Class.forName(tap.component!!.className) as Class<out Activity>, tap).setup()
            }
        }
    }

    /** Runs the main looper [times] times, its clock 100 ms on each, with [sleepMillis] between for the other threads. */
    private fun passTime(times: Int, sleepMillis: Long) = repeat(times) {
        // Each pass moves the looper clock 100 ms, so passTime(30, 100) advances it 3 s and waits
        // about 3 s of real time for network threads.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(sleepMillis)
    }

    /** Runs the main looper until [done] or for five seconds (the messaging service works on its own thread). */
    private fun settle(done: () -> Boolean) {
        // Five seconds of real time at most; the condition is checked before each idle, so one
        // already true skips the loop.
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The final idle runs what the last pass posted, on success and on timeout alike.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The loaded page's title, as the web view would show it (its content is fetched by the app). */
    private fun pageTitle(view: View): String = shadowOf(view as android.webkit.WebView).lastLoadDataWithBaseURL?.data
        ?.let(::documentTitle)?.let { " \"$it\"" } ?: ""

    /** The name of [view]'s resource id; null for NO_ID and generated ids, which lie below the package byte. */
    private fun idName(view: View): String? =
        view.id.takeIf { it > 0x00FFFFFF }?.let { runCatching { view.resources.getResourceEntryName(it) }.getOrNull() }

    /** The bottom navigation's tabs: the selected one and each badge, which draws over its item (no view of its own). */
    private fun tabs(view: View, indent: String) {
        // Any other view returns at once, which lets dump call this for every view.
        val tabs = view as? com.google.android.material.navigation.NavigationBarView ?: return
        (0 until tabs.menu.size()).map(tabs.menu::getItem).forEach { item ->
            println("$indent  tab \"${item.title}\"" + (if (item.itemId == tabs.selectedItemId) " (selected)" else "") +
                (tabs.getBadge(item.itemId)?.takeIf { it.isVisible }?.let { " badge ${it.number}" } ?: ""))
        }
    }

    private fun dump(view: View, indent: String) {
        // The resource name is shown when idName finds one, so ids given in the layout appear and
        // generated ones do not.
        val id = idName(view)?.let { " #$it" } ?: ""
        // A text view shows its text; a web view shows its URL and, for HTML loaded as data, the
        // page's title.
        val text = (view as? TextView)?.text?.let { " \"$it\"" }
            ?: (view as? android.webkit.WebView)?.url?.let { " page $it" + pageTitle(view) } ?: ""
        // Checkable views show on or off, and anything not visible is marked hidden, whether
        // invisible or gone.
        val shown = (if (view is Checkable) (if (view.isChecked) " (on)" else " (off)") else "") +
            if (view.visibility == View.VISIBLE) "" else " (hidden)"
        println("$indent${view.javaClass.simpleName}$id$text$shown")
        // Badges are drawn over their items with no view of their own, so tabs prints them beside
        // the navigation view.
        tabs(view, indent)
        (view as? com.mapbox.maps.MapView)?.mapboxMap?.cameraState?.center?.let { println("$indent  camera ${it.latitude()}, ${it.longitude()}") }
        // The map stand-in draws nothing: its style's GeoJSON sources show what is on the map.
        (view as? com.mapbox.maps.MapView)?.mapboxMap?.getStyle()?.sources?.values
            ?.filterIsInstance<com.mapbox.maps.extension.style.sources.generated.GeoJsonSource>()
            ?.forEach { source ->
                val features = source.features()
                // Each feature prints its id, geometry type and formattedLabel property when
                // present, so markers show without drawing.
                println("$indent  source ${source.sourceId}: ${features.size} features " +
                    features.map { "${it.id()} ${it.geometry()?.type()}" + (it.properties()?.get("formattedLabel")?.let { l -> " $l" } ?: "") })
            }
        if (view is ViewGroup) {
            // Children are printed two spaces deeper in child order, so the output mirrors the
            // tree.
            for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
        }
    }
}

/**
 * Creates the manifest's content providers (Picasso's among them), as the system does when the
 * app's process starts; Robolectric does not for an activity that a test starts.
 */
internal fun installContentProviders(app: Application) {
    // GET_PROVIDERS fills the provider list, and GET_META_DATA gives each provider the meta-data
    // that create passes on.
    val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
    // A manifest without providers gives null, and the call then does nothing.
    app.packageManager.getPackageInfo(app.packageName, flags).providers?.forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
    }
}

/** A page's title, its <title>; null when it has none. */
internal fun documentTitle(html: String): String? = Regex("<title>(.*?)</title>").find(html)?.groupValues?.get(1)
