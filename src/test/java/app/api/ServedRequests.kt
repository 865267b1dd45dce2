/*
 * Helpers the Robolectric tests share: one replaces the process-wide ClientHolder.client so every
 * request is answered in-process, one seeds a tab into the content store, and one pumps the main
 * looper while background threads work. Tests that start the app graph combine them: install
 * answers, open a tab or set up an activity, then wait for a condition.
 */
package app.api

import app.network.ClientHolder
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import org.robolectric.Shadows.shadowOf
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/** Serves every request of the shared client in place of the network through [answer], recording it in [served]. */
internal fun serveInPlaceOfNetwork(served: MutableList<Request>, answer: (Request) -> String) {
    // Every answer is 200 OK with X-Tordelor-Device set to d1; only the body depends on the
    // request.
    ClientHolder.client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
        val request = chain.request().also { synchronized(served) { served += it } }
        Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .header("X-Tordelor-Device", "d1").body(answer(request).toResponseBody()).build()
    }).build()
}

/**
 * Gives [dependencies] one tab whose pipeline starts at [url], as a hello's tab does
 * (ContentCoordinator.addRequestsToPipeline), so that the active tab's pipeline takes the requests.
 */
internal fun openTab(dependencies: app.dependencies.EntryPointDependenciesImpl, url: link.ParsedUrl) {
    // The launch runs on the dependencies' scope, and idling the main looper afterwards runs the
    // main-thread work it posted before returning.
    dependencies.coroutineScope.launch { dependencies.getContentStore().addRequestsToPipeline(listOf(content.ContentTab("", "", url, ""))) }
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** Runs the main looper until [condition] holds, for at most ten seconds (the network threads answer meanwhile). */
internal fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10000
    // Returns quietly on timeout and leaves the caller's next assertion to fail; the 10 ms sleep
    // gives other threads time to answer between idles.
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
