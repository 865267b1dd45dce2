/*
 * Receives push messages and either posts a notification for the app's own messages or forwards
 * other messages as local broadcasts. Each message first has its recognised payload keys pushed
 * into the shared payload state. Its sender is then compared with the configured sender id, and
 * its source with "modo-communicate". Matching messages become a notification in group "1" on the
 * channel whose id is TordelorApplication.tordelorUrl, plus a group summary once four or more of
 * the app's notifications are active. NotificationIdGenerator supplies notification ids and
 * PendingIntent request codes, and both d and e call createNotificationChannels so the channel
 * exists on Android O and newer.
 */
package welbemex.tordelor.notifications

import app.viewbinding.AndroidApiCompat

import channeloptions.ChannelOptions

import channelstyle.ChannelStyle

import events.ChannelConfigurator
import events.EventAction

import handlers.MessageNotificationHandler

import com.squareup.picasso.Picasso

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import logfiles.LogFileStore

import logging.Log2

import com.google.firebase.messaging.RemoteMessage

import androidx.core.app.NotificationCompat

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.RemoteViews

import resources.DrawableIds
import resources.LayoutIds
import resources.StringIds
import resources.ViewIds

import com.google.firebase.messaging.FirebaseMessagingService

import java.io.IOException
import java.util.zip.CRC32

import welbemex.tordelor.activity.NotificationActivity
import welbemex.tordelor.application.TordelorApplication

import app.integration.GlobalPreferences

import content.kgourl.UrlParser

import web.WebViewFragment

class TordelorFirebaseListenerService: FirebaseMessagingService() {
	@Override
	override fun d(remoteMessage: RemoteMessage) {
		// Called on every message; once the channel exists, this only logs that it is already
		// there.
		createNotificationChannels()
		val from: String?
		from = remoteMessage.bundle.getString("from")
		val messageData = remoteMessage.data()
		val source: String?
		source = if (messageData.containsKey("source"))
		{
			messageData["source"]
		}
		else
		{
			null
		}
		val eventRecorder = TordelorApplication.instance.eventRecorder
		val dataPayloadElements = eventRecorder.payloadKeys
		// Only keys that the event recorder lists and the message carries are kept, in the
		// recorder's key order; a null value becomes "".
		val payloadElements =  dataPayloadElements.filter { messageData.containsKey(it) }
			.map { EventAction(it, messageData[it] ?: "") }.toList()
		// Each key is delivered on its own as a single-entry map, so the listener is called once
		// per key and payloadState.payload ends up holding only the last key.
		for (e in payloadElements)
		{
			val payloadState = eventRecorder.payloadState
			val payload = mapOf(e.key to e.value)
			// Setting the payload and notifying the listener happen under one lock on
			// payloadState, so two messages handled at once cannot interleave these two steps.
			synchronized(payloadState)
			{
				payloadState.payload = payload
				payloadState.listener.onPayloadChanged(payload)
			}
		}
		// The sender id comes from the application's value when it is non-empty, otherwise from
		// the GCMSenderId manifest entry; it is null if neither exists.
		val gcmSenderId: String?
		if (TextUtils.isEmpty(TordelorApplication.gcmSenderId))
		{
			val app: Context = TordelorApplication.instance
			var metaData: BaseBundle? = null
			try
			{
				metaData = TordelorApplication.instance.packageManager
						.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
			}
			catch (e: PackageManager.NameNotFoundException)
			{
				// no metadata available
			}
			gcmSenderId = metaData?.getString("GCMSenderId")
		}
		else
		{
			gcmSenderId = TordelorApplication.gcmSenderId!!.trim()
		}
		// Equality also holds when both the sender id and "from" are null, and in that case the
		// source check alone decides the branch.
		if (gcmSenderId == from && source != null && source == "modo-communicate")
		{
			Log2.tree.info("Received Firebase notification")
			// For a message with a numeric id this is that id, so a repeat replaces the earlier
			// notification.
			val notificationId = NotificationIdGenerator.computeNotificationId(remoteMessage)
			// The channel id passed here is the one createNotificationChannels registers.
			val builder = NotificationCompat.Builder(this, TordelorApplication.tordelorUrl)
			when
			{
				// Only messages this handler accepts get content; for any other message, the
				// builder is posted with none of the fields below set.
				MessageNotificationHandler.canHandle(remoteMessage) ->
				{
					Log2.tree.debug("MessageNotificationHandler handling notification")
					val data = remoteMessage.data()
					val title = data["title"]
					val body = data["body"]
					val openUrl = data["url"]
					val intent = Intent(this, NotificationActivity::class.java)
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
					// With no url in the message, the target falls back in order to the parsed
					// message-center URL, then WebViewFragment.sDefaultWebUrl, then
					// TordelorApplication.tordelorUrl.
					if (TextUtils.isEmpty(openUrl))
					{
						val defaultParsedUrl = UrlParser.parse("kgo://web/tordelor_message_center")
						if(defaultParsedUrl != null)
						{
							intent.putExtra("url", defaultParsedUrl.toUrlString())
						}
						else if(WebViewFragment.sDefaultWebUrl != null)
						{
							intent.putExtra("url", WebViewFragment.sDefaultWebUrl)
						}
						else
						{
							intent.putExtra("url", TordelorApplication.tordelorUrl)
						}
					}
					// Second call to the generator: with a numeric id it matches notificationId;
					// otherwise it hashes the current time again, so the two values can differ.
					val requestCode = NotificationIdGenerator.computeNotificationId(remoteMessage)
					if (!TextUtils.isEmpty(openUrl))
					{
						intent.putExtra("url", openUrl)
					}
					// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
					// the same request code, and FLAG_IMMUTABLE is required for PendingIntents on
					// Android 12 and newer.
					val contentIntent = PendingIntent.getActivity(
							this,
							requestCode,
							intent,
							PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
					)
					builder.setContentTitle(title)
					builder.setContentText(body)
					builder.setSmallIcon(DrawableIds.notification_icon)
					builder.setTicker(title)
					builder.setContentIntent(contentIntent)
					// 2 is NotificationCompat.PRIORITY_MAX, which devices before Android O use;
					// newer devices take importance from the channel.
					builder.setPriority(2)
					builder.setAutoCancel(true)
					// Group "1" is the same group that the summary below declares itself the
					// summary of.
					builder.setGroup("1")
					val imageUrl = data["image_url"]
					var image: Bitmap? = null
					if (imageUrl != null)
					{
						try
						{
							// Picasso's get() loads the bitmap synchronously on this thread; a
							// failed download is logged, and the notification then falls back to
							// text styling.
							image = Picasso.get().load(imageUrl).get()
						}
						catch (e: IOException)
						{
							Log2.tree.debug("Exception retrieving notification image: " + e.toString())
							e.printStackTrace()
						}
					}
					// With an image, both the compact and expanded custom layouts carry title and
					// body, and only the expanded one shows the picture. Without an image, a
					// non-null body gets BigTextStyle; otherwise the default layout is used.
					if (image != null)
					{
						val views = RemoteViews(packageName, LayoutIds.notification_big_picture_and_text_compact)
						val expandedViews = RemoteViews(packageName, LayoutIds.notification_big_picture_and_text_expanded)
						views.setTextViewText(ViewIds.body, body)
						views.setTextViewText(ViewIds.title, title)
						expandedViews.setTextViewText(ViewIds.body, body)
						expandedViews.setTextViewText(ViewIds.title, title)
						expandedViews.setImageViewBitmap(ViewIds.big_picture, image)
						builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
						builder.setCustomContentView(views)
						builder.setCustomBigContentView(expandedViews)
					}
					else if (null != body)
					{
						val style = NotificationCompat.BigTextStyle()
						style.bigText(body)
						builder.setStyle(style)
					}
				}
			}
			try
			{
				// Any exception from building or posting is logged and swallowed, so the summary
				// step below still runs.
				val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
				notificationManager.notify(notificationId, builder.build())
			}
			catch (e: Exception)
			{
				Log2.tree.debug("Exception handling notification: " + e)
			}
			if (MessageNotificationHandler.canHandle(remoteMessage))
			{
				Log2.tree.debug("SummaryNotificationHandler handling notification")
				val notificationManager = TordelorApplication.instance.getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
				if (notificationManager != null)
				{
					// activeNotifications lists only this app's notifications still showing,
					// including a summary already posted. For example, three earlier messages plus
					// this one give 4, which posts the summary.
					val notificationCount = notificationManager.activeNotifications.size
					if (notificationCount >= 4)
					{
						val intent = Intent(this, NotificationActivity::class.java)
						val defaultParsedUrl = UrlParser.parse("kgo://web/tordelor_message_center")
						if(defaultParsedUrl != null)
						{
							intent.putExtra("url", defaultParsedUrl.toUrlString())
						}
						else if(WebViewFragment.sDefaultWebUrl != null)
						{
							intent.putExtra("url", WebViewFragment.sDefaultWebUrl)
						}
						else
						{
							intent.putExtra("url", TordelorApplication.tordelorUrl)
						}
						Log2.tree.debug("Summary notification intent URL: " + intent.getStringExtra("url"))
						// The fixed request code 1 and notification id 1 mean each new summary
						// replaces the previous one instead of stacking.
						val contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
						val summaryBuilder = NotificationCompat.Builder(TordelorApplication.instance,
								TordelorApplication.tordelorUrl)
						summaryBuilder.setContentTitle(TordelorApplication.instance.resources
								.getString(StringIds.app_name))
						summaryBuilder.setSmallIcon(DrawableIds.notification_icon)
						summaryBuilder.setContentIntent(contentIntent)
						summaryBuilder.setPriority(2)
						summaryBuilder.setAutoCancel(true)
						summaryBuilder.setGroup("1")
						summaryBuilder.setGroupSummary(true)
						try
						{
							notificationManager.notify(1, summaryBuilder.build())
						}
						catch (e: Exception)
						{
							Log2.tree.debug("Exception handling summary notification: " + e.toString())
						}
					}
				}
			}
		}
		else
		{
			Log2.tree.info("Received plugin notification")
			// The sender value becomes the broadcast action, so receivers must register for that
			// sender string.
			var intent = Intent(from)
			when
			{
				// Every data entry is copied as a string extra; a message without data is
				// broadcast with no extras.
				!remoteMessage.data().isEmpty() ->
				{
					Log2.tree.debug("PluginNotificationHandler handling notification")
					val data = remoteMessage.data()
					if (!data.isEmpty())
					{
						val extras = Bundle()
						for ((key, value) in data)
						{
							extras.putString(key, value)
						}
						intent.putExtras(extras)
					}
				}
			}
			// The broadcast is sent only while an activity is current; otherwise the message is
			// dropped after logging.
			val activity = TordelorApplication.instance.currentActivity
			if (activity != null)
			{
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
			}
		}
	}
	/**
	 * Stores each new token under notifications.gcm.token, replacing any earlier one, and makes
	 * sure the channel exists.
	 */
	@Override
	override fun e(newToken: String)
	{
		Log2.tree.debug("Refreshed token")
		GlobalPreferences.putString("notifications.gcm.token", newToken)
		createNotificationChannels()
	}
	/**
	 * Returns a numeric id field as is; otherwise it returns a CRC32 over body + url + current
	 * milliseconds, so two identical messages sent at different times get different ids.
	 */
	object NotificationIdGenerator
	{
		@JvmStatic
		fun computeNotificationId(remoteMessage: RemoteMessage): Int
		{
			val data = remoteMessage.data()
			val id = data["id"]
			// A numeric "id" field gives a stable id, so a later message with the same id replaces
			// the notification; text that is not a number falls back to a generated id.
			if(id != null && !TextUtils.isEmpty(id))
			{
				// toIntOrNull returns null for text such as "abc" or values past the Int range:
				// "42" gives 42, but "3000000000" falls through to the hash.
				id.toIntOrNull()?.let { return it }
			}
			val body = data["body"]
			val openUrl = data["url"]
			// A missing or empty body or url contributes "", so body "Hi" with no url at time 1000
			// gives "Hi1000".
			val identifier = (if (TextUtils.isEmpty(body))
			{
				""
			}
			else
			{
				body
			}
					) + (if (TextUtils.isEmpty(openUrl))
			{
				""
			}
			else
			{
				openUrl
			}) + System.currentTimeMillis()
			val crc = CRC32()
			crc.update(identifier.toByteArray(Charsets.UTF_8))
			// CRC32 is an unsigned 32-bit value and toInt keeps the low 32 bits, so 3,000,000,000
			// becomes -1,294,967,296; ids can therefore be negative.
			return crc.value.toInt()
		}
	}
	fun createNotificationChannels() {
		// Channels exist only from API 26 (O); older versions return without doing anything.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return
		}
		Log2.tree.debug("Creating notification channels (Android Oreo and newer only)")
		val notificationManager=
			getSystemService(NOTIFICATION_SERVICE) as NotificationManager

		// Create notification channel for default app
		val tordelorChannelId = TordelorApplication.tordelorUrl
		// An existing channel is left as it is, so the configuration steps below take effect only
		// when the channel is first created.
		if (notificationManager.getNotificationChannel(tordelorChannelId) == null) {
			val tordelorChannelName = getString(StringIds.channel_name)

			val channel = AndroidApiCompat.createNotificationChannel(
					tordelorChannelId,
					tordelorChannelName)

			// Each of these four helpers modifies the same channel object before it is registered
			// with the system.
			ChannelConfigurator.configure(channel)
			ChannelOptions.apply(channel)
			LogFileStore.prepareChannel(channel)
			ChannelStyle.apply(channel)

			notificationManager.createNotificationChannel(channel)

			Log2.tree.debug("Created notification channel with ID '" + tordelorChannelId + "'")
		} else {
			Log2.tree.debug("Notification channel with ID '" + tordelorChannelId + "' already exists")
		}
	}
}
