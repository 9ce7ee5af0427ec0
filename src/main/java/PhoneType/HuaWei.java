/*
 * Sets the badge on Huawei launchers by calling a method on the launcher's content provider.
 */
package PhoneType;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public class HuaWei extends BasePhoneType {

	public HuaWei(Context context, HashMap hashMap) {
		super(context, hashMap);


	}

	/**
	 * Only delegates, so the setter lookup is the same as in the base class.
	 */
	public void run() {
		super.run();
	}

	public void tuisong() {
		String launcherClassName = getLauncherClassName(thisContext);
		if (launcherClassName == null) {
			return;
		}
		// The provider's "change_badge" call reads package, class and badgenumber from this
		// Bundle, and the string argument is null.
		Bundle extra = new Bundle();
		extra.putString("package", thisContext.getPackageName());
		extra.putString("class", launcherClassName);
		extra.putInt("badgenumber", badgeNumber);
		thisContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
	}

	/**
	 * Called reflectively by run() for key "badgeNumber".
	 */
	public void setbadgeNumber(String badgenumber) {
		Log.e("TAG", "badgeNumber" + badgenumber);
		this.badgeNumber = Integer.parseInt(badgenumber);
		Log.e("TAG", "badgeNumber" + badgeNumber);
	}

}
