/*
 * Wraps NotificationManager for a single notification id. Construct it with a context and an id,
 * then each notify_normal_singline call builds a notification and posts it, replacing whatever was
 * shown under that id. From Android 8 on, a channel is registered first, because posting there
 * needs one.
 */
package at.icool.phone.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Posts one notification under the id it was made with.
 */
public class NotifyUtil {

	/**
	 * Every notification from this class uses this channel, whose visible name is the package
	 * name.
	 */
	private static final String CHANNEL_ID = "icool";

	private final Context context;
	private final int notifyId;
	private final NotificationManager manager;

	public NotifyUtil(Context context, int notifyId) {
		this.context = context;
		this.notifyId = notifyId;
		this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * A one-line notification that opens pIntent when tapped and then goes away.
	 */
	@SuppressWarnings("deprecation")
	public void notify_normal_singline(PendingIntent pIntent, int smallIcon, String ticker, String title,
			String content, boolean sound, boolean vibrate, boolean lights) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The system keeps one channel per id, so repeating this on every call does not add
			// channels.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getPackageName(),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The three flags are bits combined with OR: sound and vibrate give
		// DEFAULT_SOUND|DEFAULT_VIBRATE, and 0 asks for none. From Android 8 on, the channel
		// decides sound and vibration.
		int defaults = 0;
		if (sound) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (vibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (lights) {
			defaults |= Notification.DEFAULT_LIGHTS;
		}
		builder.setContentIntent(pIntent).setSmallIcon(smallIcon).setTicker(ticker).setContentTitle(title)
				.setContentText(content).setDefaults(defaults).setAutoCancel(true).setWhen(System.currentTimeMillis());
		// Posting under the same notifyId replaces the previous notification rather than adding
		// another.
		manager.notify(notifyId, builder.build());
	}
}
