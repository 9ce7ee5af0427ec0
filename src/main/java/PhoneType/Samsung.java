/*
 * Sets the badge on Samsung launchers with one broadcast naming the package and launcher class.
 */
package PhoneType;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

public class Samsung extends BasePhoneType {
	public Samsung(Context context, HashMap hashmap) {
		super(context, hashmap);


	}

	public void tuisong() {
		super.tuisong();
		// A null launcher class sends nothing.
		String launcherClassName = getLauncherClassName(thisContext);
		if (launcherClassName == null) {
			return;
		}
		// The three extras identify the count, package and activity that gets the badge.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", badgeNumber);
		intent.putExtra("badge_count_package_name", thisContext.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName);
		thisContext.sendBroadcast(intent);
	}

	/**
	 * Must succeed during run() or badgeNumber stays 0.
	 */
	public void setbadgeNumber(String badgenumber) {
		Log.e("TAG", "badgeNumber" + badgenumber);
		this.badgeNumber = Integer.parseInt(badgenumber);
		Log.e("TAG", "badgeNumber" + badgeNumber);
	}
}
