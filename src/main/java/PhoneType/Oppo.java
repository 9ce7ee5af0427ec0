/*
 * Sets the badge through an Oppo badge provider call, ignoring any error.
 */
package PhoneType;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public class Oppo extends BasePhoneType {
	public Oppo(Context context, HashMap hashmap) {
		super(context, hashmap);
	}

	public void tuisong() {
		super.tuisong();
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("app_badge_count", badgeNumber);
			// The count goes both as the string argument and in the Bundle, and any Throwable is
			// swallowed, so a missing provider fails silently.
			thisContext.getContentResolver()
					.call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", String.valueOf(badgeNumber), bundle);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Fills badgeNumber before tuisong() reads it.
	 */
	public void setbadgeNumber(String badgenumber) {
		Log.e("TAG", "badgeNumber" + badgenumber);
		this.badgeNumber = Integer.parseInt(badgenumber);
		Log.e("TAG", "badgeNumber" + badgeNumber);
	}

}
