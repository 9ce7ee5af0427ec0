/*
 * Places a phone call directly with ACTION_CALL to the number in the second path segment. For
 * example, "/12345" dials "tel:12345". If the path has no second segment, nothing happens.
 */
package com.obrolin.protocol.Tool;

import android.content.Intent;
import android.net.Uri;

import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.Control.ProtocolControl;
import com.obrolin.util.Trace;

public class CallPhone extends ProtocolControl {

	private static final String TAG = "CallPhone";

	public CallPhone(BaseActivity activity, String protocolStr) {
		super(activity, protocolStr);
	}

	@Override
	public void Run() {
		callPhone();
	}

	private void callPhone() {
		String[] pathArr = protocolPath.split("/");
		// This guard prevents an out-of-range index when the path carries no number.
		if (pathArr.length > 1) {
			callPhone(activity, pathArr[1]);
		}
	}

	/**
	 * 打电话到指定号码
	 * 
	 * @param activity
	 * @param phoneNumber
	 *            要拨打的电话号码
	 */
	private void callPhone(BaseActivity activity, String phoneNumber) {
		Trace.getTracer().d(TAG,"phoneNumber -| " + phoneNumber);
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneNumber));
		// NEW_TASK lets the dialer start in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

}
