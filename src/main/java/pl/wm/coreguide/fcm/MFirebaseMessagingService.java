/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification that
 * opens GCMActivity. onMessageReceived prefers the data payload: it wraps the key/value map in
 * MDataNotification, shows it, and then acknowledges it to the server through MConnection using
 * the message id. A payload with only a notification body is shown but never acknowledged. Both
 * sendNotification overloads build the launch intent, register the same high-importance channel on
 * Android O and later, and post through NotificationManager. They differ in the intent extras, the
 * PendingIntent request code and the notification id, and they share the sound URI and colour
 * fields.
 */
package pl.wm.coreguide.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import pl.wm.coreguide.R;
import pl.wm.coreguide.modules.push.GCMActivity;
import pl.wm.coreguide.utils.AppIntentUtils;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.network.gcm.GCMMessage;

public class MFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * NOTIFICATION_CHANNEL_ID is built from this value once, when the class is initialised, so
	 * assigning APP_NAME later does not change the channel id.
	 */
	public static String APP_NAME = "M_CORE";

	private static final String NOTIFICATION_CHANNEL_ID = APP_NAME + "_NOTIFICATION_CHANNEL";
	private static final String BASE_ID = "_NOTIFICATION_CHANNEL";

	/**
	 * Default notification tone. It is applied both to the channel (O and later) and to the
	 * builder, which is what older releases use.
	 */
	private Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	/**
	 * Colour resource id, resolved through ContextCompat on each use for the channel light and the
	 * notification accent colour.
	 */
	private int colorRes = R.color.quest_stats_progress_bg;


	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);

		Map<String, String> data = remoteMessage.getData();
		RemoteMessage.Notification notification = remoteMessage.getNotification();

		// Stays 0 for notification-only payloads, and also when the data message's id is 0; in
		// both cases nothing is acknowledged.
		long commitId = 0;

		// When a push carries both a data map and a notification block, only the data branch runs
		// and the notification body is ignored.
		if (data != null && !data.isEmpty()) {
			MDataNotification gcmMessage = new MDataNotification(data);
			sendNotification(gcmMessage);
			// Read after sendNotification, so a message with a non-zero id is acknowledged even
			// when isValid() fails and nothing is shown.
			commitId = gcmMessage.getId();
		} else if (notification != null && notification.getBody() != null) {
			sendNotification(notification);
		}

		//potwierdzenie wiadomości
		if (commitId != 0) {
			MConnection.get().commitPush(commitId);
		}
	}

	/**
	 * Used for notification-only pushes: the body travels as a plain string extra under
	 * "GcmMessage", not as a GCMMessage object.
	 */
	private void sendNotification(RemoteMessage.Notification message) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(getApplicationContext(), GCMActivity.class);
		intent.putExtra("GcmMessage", message.getBody());
		intent.putExtra("layout_id", R.layout.activity_gcm);
		// CLEAR_TOP with SINGLE_TOP reuses an existing GCMActivity, clearing any activities above
		// it, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);

		// Request code 0 with FLAG_UPDATE_CURRENT makes all notifications from this overload share
		// one PendingIntent, whose extras are replaced by the latest body.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Channels exist only from API 26. Re-creating a channel with an existing id leaves most
		// of its settings as first created, so edits here reach only fresh installs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
					.build();

			NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_HIGH);

			// Configure the notification channel.
			mChannel.setDescription(getString(R.string.app_name));
			mChannel.enableLights(true);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			mChannel.setLightColor(ContextCompat.getColor(this, colorRes));
			// Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
			mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});

			mChannel.enableVibration(true);

			mChannel.setSound(defaultSoundUri, audioAttributes);

			if (notificationManager != null) {
				notificationManager.createNotificationChannel(mChannel);
			}
		}

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_small)
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
				.setColor(ContextCompat.getColor(this, colorRes))
				.setContentTitle(getString(R.string.app_name))
				.setContentText(message.getBody())
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		if (notificationManager != null) {
			// The id comes from the message object's hashCode, not from any server id.
			notificationManager.notify(message.hashCode(), notificationBuilder.build());
		}
	}

	/**
	 * Shows nothing when the message is null or isValid() is false. The caller still acknowledges
	 * it afterwards.
	 */
	private void sendNotification(final MDataNotification message) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if (message != null && message.isValid()) {
			Intent intent;
			// An UNDEFINED type passes the whole message as an extra, so GCMActivity gets every
			// field. Other types get a target from AppIntentUtils instead and carry no
			// "GcmMessage" or layout extra.
			if (message.getMessageType() == GCMMessage.Type.UNDEFINED) {
				intent = new Intent(getApplicationContext(), GCMActivity.class);
				intent.putExtra("GcmMessage", message);
				intent.putExtra("layout_id", R.layout.activity_gcm);
			} else {
				intent = new Intent(getApplicationContext(), GCMActivity.class);
				// OBJECT, EVENT and LIST_ELEMENT map to their target kinds. Any other type leaves
				// the intent with no target.
				switch (message.getMessageType()) {
					case OBJECT:
						AppIntentUtils.imbueIntent(intent, AppIntentUtils.TYPE_OBJECT, message.getRelatedId());
						break;
					case EVENT:
						AppIntentUtils.imbueIntent(intent, AppIntentUtils.TYPE_EVENT, message.getRelatedId());
						break;
					case LIST_ELEMENT:
						AppIntentUtils.imbueIntent(intent, AppIntentUtils.TYPE_LIST_ELEMENT, message.getRelatedId());
						break;
				}
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction(Intent.ACTION_MAIN);

			// The message id as request code gives each id its own PendingIntent. A repeat of the
			// same id overwrites that intent's extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
						.build();

				NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name),
						NotificationManager.IMPORTANCE_HIGH);

				// Configure the notification channel.
				mChannel.setDescription(getString(R.string.app_name));
				mChannel.enableLights(true);
				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				mChannel.setShowBadge(true);

				mChannel.setLightColor(ContextCompat.getColor(this, colorRes));
				mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});

				mChannel.enableVibration(true);

				mChannel.setSound(defaultSoundUri, audioAttributes);

				if (notificationManager != null) {
					notificationManager.createNotificationChannel(mChannel);
				}
			}

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
					.setSmallIcon(R.drawable.ic_small)
					.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
					.setColor(ContextCompat.getColor(this, colorRes))
					.setContentTitle(getString(R.string.app_name))
					.setContentText(message.getMessage())
					.setAutoCancel(true)
					.setSound(defaultSoundUri)
					.setContentIntent(pendingIntent);

			if (notificationManager != null) {
				// Posting under the message id makes a later push with the same id replace the
				// earlier notification.
				notificationManager.notify(message.getId(), notificationBuilder.build());
			}
		}
	}

	/**
	 * Inner class, so each instance is tied to the service. It copies seven known keys from the
	 * data map into the inherited fields; absent keys leave null.
	 */
	public class MDataNotification extends GCMMessage {

		public MDataNotification(Map<String, String> map) {
			super();
			this.id = map.get("id");
			this.image = map.get("image");
			this.message = map.get("message");
			this.url = map.get("url");
			this.type = map.get("type");
			this.related_id = map.get("related_id");
			this.title = map.get("title");
		}
	}
}
