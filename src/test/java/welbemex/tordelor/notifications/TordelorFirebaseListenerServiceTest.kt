/*
 * Hands push messages to TordelorFirebaseListenerService the way the messaging service delivers
 * them, and checks the two outcomes. A message from the app's own sender becomes a notification
 * keyed by its id, which opens NotificationActivity with its url and shows the downloaded image. A
 * message from any other sender goes out as a local broadcast whose action is that sender, and
 * posts nothing.
 */
package welbemex.tordelor.notifications

import app.api.waitFor
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welbemex.tordelor.R
import welbemex.tordelor.activity.NotificationActivity
import welbemex.tordelor.start.installContentProviders

@RunWith(RobolectricTestRunner::class)
class TordelorFirebaseListenerServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Robolectric's shadow of the system NotificationManager records each posted notification, so
     * the test can read it back by id.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun aMessageFromTheAppsSenderPostsANotificationThatOpensItsUrlWithItsImage() {
        // Installs the app's content providers first, which gives Picasso the context it needs to
        // fetch the image.
        installContentProviders(app)
        // The image that the message names, served on this machine.
        val image = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Port 0 lets the system pick a free loopback port, and the image_url below is built from
        // the port that was actually bound.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/news.png") { exchange ->
            exchange.sendResponseHeaders(200, image.size.toLong())
            exchange.responseBody.use { it.write(image) }
        }
        server.start()
        try {
            receive(
                "from" to "local-sender", "source" to "modo-communicate", "id" to "7", "title" to "Hello",
                "body" to "News", "url" to "http://localhost:8080/news",
                "image_url" to "http://localhost:${server.address.port}/news.png",
            )
            // Waits until a notification with id 7, taken from the message's id field, is posted,
            // because it appears only after the image has been fetched.
            waitFor { notifications.getNotification(7) != null }
        } finally {
            // The server stops as soon as the wait ends, even when it fails, so its threads do not
            // outlive the test.
            server.stop(0)
        }

        val posted = notifications.getNotification(7)
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE))
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, opens.component!!.className)
        assertEquals("http://localhost:8080/news", opens.getStringExtra("url"))
        // Inflating the big content view into a throwaway parent gives the expanded layout; a 3 by
        // 2 bitmap there proves the served image was used.
        val expanded = posted.bigContentView.apply(app, FrameLayout(app))
        val picture = (expanded.findViewById<ImageView>(R.id.big_picture).drawable as BitmapDrawable).bitmap
        assertEquals(3 to 2, picture.width to picture.height)
    }

    @Test
    fun aMessageFromAnotherSenderIsBroadcastToTheCurrentActivityAndPostsNothing() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var broadcast: Intent? = null
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcast = intent
            }
        }, IntentFilter("other-sender"))

        receive("from" to "other-sender", "source" to "modo-communicate", "title" to "Hello")
        waitFor { broadcast != null }

        assertEquals("Hello", broadcast!!.getStringExtra("title"))
        assertEquals(0, notifications.allNotifications.size)
    }

    /** Hands a message to the app's messaging service, as the push service does. */
    private fun receive(vararg entries: Pair<String, String>) {
        // Each pair becomes a string extra of the intent, including from, which the service uses
        // to choose between posting and broadcasting.
        val message = Bundle().apply { entries.forEach { (key, value) -> putString(key, value) } }
        Robolectric.buildService(
            TordelorFirebaseListenerService::class.java,
            Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtras(message),
        ).create().startCommand(0, 1)
    }
}
