/*
 * Checks ScreenViewModel's combinedState. It is null with no splash, the header splash once one is
 * set, and the footer splash when both are set, because the footer takes priority. Each check
 * reads the flow's current first value inside runBlocking.
 */
package app.viewbinding

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenSplashStateTest {

    @Test
    fun footerSplashWinsOverHeaderSplash() = runBlocking {
        val screen = ScreenViewModel()
        assertNull(screen.combinedState.first())

        val header = TypedViewModel()
        screen.headerState.value = header
        assertSame(header, screen.combinedState.first())

        val footer = TypedViewModel(LockState.Login.INSTANCE)
        screen.footerState.value = footer
        assertSame(footer, screen.combinedState.first())
    }
}
