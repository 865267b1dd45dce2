/*
 * Checks what the application's start leaves behind. The static instance must be this application,
 * and the manifest's server URL must be read and also copied into KgoUrlCreator. The Koin graph
 * must serve a BindingMap and one shared BinderFactory, and a lifecycle monitor must report the
 * resumed activity as currentActivity.
 */
package welbemex.tordelor.application

import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.binding.BinderFactory
import app.binding.BindingMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import url.KgoUrlCreator

@RunWith(RobolectricTestRunner::class)
class TordelorApplicationStartTest {

    @Test
    fun startStartsKoinTheLifecycleMonitorAndTheUrlCreatorFromTheManifest() {
        val app = ApplicationProvider.getApplicationContext<TordelorApplication>()
        assertSame(app, TordelorApplication.instance)
        assertEquals("http://localhost:8080/", TordelorApplication.tordelorUrl)
        assertEquals("http://localhost:8080/", KgoUrlCreator.baseUrl)
        val koin = GlobalContext.get()
        assertNotNull(koin.get<BindingMap>())
        // Two lookups that return the same object show that BinderFactory is registered as a
        // single instance, not built anew on each request.
        assertSame(koin.get<BinderFactory>(), koin.get<BinderFactory>())

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertSame(activity, app.currentActivity)
    }
}
