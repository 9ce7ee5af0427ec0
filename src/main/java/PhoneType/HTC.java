/*
 * Sets the badge on HTC launchers: tuisong() sends two broadcasts carrying badgeNumber, and
 * setbadgeNumber fills it from the string map.
 */
package PhoneType;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

public class HTC extends BasePhoneType {

	public HTC(Context context, HashMap hashMap) {
		super(context, hashMap);

	}

	public void tuisong() {
		super.tuisong();
		Intent intentNotification = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
		// flattenToShortString gives the "package/class" form of the launcher activity, shortening
		// the class when it starts with the package name.
		ComponentName componentName = new ComponentName(thisContext.getPackageName(),getLauncherClassName(thisContext));
		intentNotification.putExtra("com.htc.launcher.extra.COMPONENT", componentName.flattenToShortString());
		intentNotification.putExtra("com.htc.launcher.extra.COUNT", badgeNumber);
		thisContext.sendBroadcast(intentNotification);

		// The second broadcast carries the package name instead of a component, with the same
		// count.
		Intent intentShortcut = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
		intentShortcut.putExtra("packagename", thisContext.getPackageName());
		intentShortcut.putExtra("count", badgeNumber);
		thisContext.sendBroadcast(intentShortcut);
	}

	/**
	 * Non-numeric text throws NumberFormatException, which reaches run() wrapped and is logged
	 * there.
	 */
	public void setbadgeNumber(String badgenumber) {
		Log.e("TAG", "badgeNumber" + badgenumber);
		this.badgeNumber = Integer.parseInt(badgenumber);
		Log.e("TAG", "badgeNumber" + badgeNumber);
	}
}
