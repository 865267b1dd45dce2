/*
 * Checks that ContentPaddingContinuation sets the content frame's padding from a flag and insets
 * pair. With false, the top padding becomes the insets' top and the other sides keep theirs; with
 * true, the top padding is 0.
 */
package plugin.fullscreen

import android.view.LayoutInflater
import androidx.core.graphics.Insets
import androidx.test.core.app.ApplicationProvider
import databinding.ActivityFullScreenPlugin2Binding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FullscreenContentPaddingTest {

    @Test
    fun contentIsPaddedByTheTopInsetOnlyWhileNavigationIsHidden() {
        val binding = ActivityFullScreenPlugin2Binding.inflate(LayoutInflater.from(ApplicationProvider.getApplicationContext()))
        // Distinct values show which sides stay untouched.
        binding.contentFrame.setPadding(1, 2, 3, 4)
        val insets = Insets.of(10, 20, 30, 40)

        ContentPaddingContinuation(binding, Pair(false, insets))
        assertEquals(listOf(1, 20, 3, 4), binding.contentFrame.run { listOf(paddingLeft, paddingTop, paddingRight, paddingBottom) })

        ContentPaddingContinuation(binding, Pair(true, insets))
        assertEquals(0, binding.contentFrame.paddingTop)
    }
}
