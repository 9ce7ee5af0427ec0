/*
 * Writes the unread count into a content provider row for the Nova launcher.
 */
package PhoneType;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class Nova extends BasePhoneType {
	public Nova(Context context, HashMap hashMap) {
		super(context, hashMap);

	}

	public void tuisong() {
		super.tuisong();
		ContentValues contentValues = new ContentValues();
		// Tag format is "package/launcherClass", e.g. "com.app/com.app.Main".
		contentValues.put("tag", thisContext.getPackageName() + "/" + getLauncherClassName(thisContext));
		contentValues.put("count", badgeNumber);
		thisContext.getContentResolver().insert(Uri.parse("content://com.teslacoilsw.notifier/unread_count"), contentValues);
	}

	/**
	 * A parse failure stops run() from handling the remaining keys.
	 */
	public void setbadgeNumber(String badgenumber) {
		Log.e("TAG", "badgeNumber" + badgenumber);
		this.badgeNumber = Integer.parseInt(badgenumber);
		Log.e("TAG", "badgeNumber" + badgeNumber);
	}

}
