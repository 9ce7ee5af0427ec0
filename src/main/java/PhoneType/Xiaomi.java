/*
 * Sets the badge on Xiaomi devices, choosing the method by the Android major version. From 6 up it
 * builds a notification, sets its message count by reflection, then posts and cancels it at once.
 * Below 6 it sends a broadcast. tuisong() routes through the TypeListener callback.
 */
package PhoneType;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.obrolin.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class Xiaomi extends BasePhoneType implements TypeListener {
	public Xiaomi(Context context, HashMap hashMap) {
		super(context, hashMap);


	}

	public void run() {
		super.run();
	}

	/**
	 * Delegates to the interface method, so both entry points do the same work.
	 */
	public void tuisong() {
		tuiSongItenface();
	}

	public void setbadgeNumber(String badgenumber) {
		Log.e("TAG", "badgeNumber" + badgenumber);
		this.badgeNumber = Integer.parseInt(badgenumber);
		Log.e("TAG", "badgeNumber" + badgeNumber);
	}

	public void tuiSongItenface() {
		// Takes the part before the first dot of the release string, e.g. "8.1.0" gives 8.
		int version = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
		if (version >= 6) {
			NotificationManager mNotificationManager = (NotificationManager) thisContext.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(thisContext);
			mBuilder.setContentTitle("标题")
					.setContentText("消息正文")
					.setSmallIcon(R.mipmap.ic_launcher);
			Notification notification = mBuilder.build();
			// 通过反射设置通知的角标数
			try {
				// Reads the notification's extraNotification field and calls
				// setMessageCount(badgeNumber). On any failure the trace is printed and the
				// notification is still posted, without the count.
				Field field = notification.getClass().getDeclaredField("extraNotification");
				Object extraNotification = field.get(notification);
				Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
				method.invoke(extraNotification, badgeNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posting then cancelling id 0 gives the launcher the count without leaving a visible
			// notification. Any notification this app posted with id 0 is replaced and removed.
			mNotificationManager.notify(0, notification);
			mNotificationManager.cancel(0);
		} else {
			// Older versions take the count from a broadcast extra naming the launcher activity.
			Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
			intent.putExtra("android.intent.action.APPLICATION_MESSAGE_UPDATE", "com.obrolin/.LAUNCHER HomeActivity");
			intent.putExtra("EXTRA_UPDATE_APPLICATION_MESSAGE_TEXT", badgeNumber);
			thisContext.sendBroadcast(intent);
		}
	}
}
