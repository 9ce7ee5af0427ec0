/*
 * Sets the badge on Vivo launchers by broadcasting the package, launcher class and count.
 */
package PhoneType;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

public class Vivo extends BasePhoneType {
	public Vivo(Context context, HashMap hashmap) {
		super(context, hashmap);

	}

	public void tuisong() {
		super.tuisong();
		// When no class name is returned, no broadcast is sent.
		String launcherclassname = getLauncherClassName(thisContext);
		if (launcherclassname == null) {
			return;
		}

		// The receiver takes packageName, className and notificationNum as its extras.
		Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
		intent.putExtra("packageName", thisContext.getPackageName());
		intent.putExtra("className", launcherclassname);
		intent.putExtra("notificationNum", badgeNumber);
		thisContext.sendBroadcast(intent);
	}

	/**
	 * Parses the map value into badgeNumber for tuisong().
	 */
	public void setbadgeNumber(String badgenumber) {
		Log.e("TAG", "badgeNumber" + badgenumber);
		this.badgeNumber = Integer.parseInt(badgenumber);
		Log.e("TAG", "badgeNumber" + badgeNumber);
	}

}
