package welbemex.tordelor.notifications

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.activity.NotificationActivity

@RunWith(RobolectricTestRunner::class)
class TordelorFirebaseListenerServiceTest {

    @Test
    fun aMessageFromTheAppsSenderPostsANotificationThatOpensItsUrl() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val message = Bundle().apply {
            putString("from", "local-sender")
            putString("source", "modo-communicate")
            putString("id", "7")
            putString("title", "Hello")
            putString("body", "News")
            putString("url", "http://localhost:8080/news")
        }
        Robolectric.buildService(
            TordelorFirebaseListenerService::class.java,
            Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtras(message)
        ).create().startCommand(0, 1)

        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(7)
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE))
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, opens.component!!.className)
        assertEquals("http://localhost:8080/news", opens.getStringExtra("url"))
    }
}
