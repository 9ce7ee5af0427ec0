/*
 * Decodes the protocol path with Base64Util after dropping its first character, stores the result
 * under "url" in the shared parameter map mSerMap, and starts MainActivity with that map as the
 * "int_data" extra.
 */
package com.obrolin.protocol.Open;

import android.content.Intent;

import com.obrolin.activity.MainActivity;
import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Base64Util;

public class HTML extends BaseProtocol {

	public String backkeystate;
	public String initwebview;
	
	public HTML(BaseActivity activity, String protocolStr) {
		super(activity, protocolStr);
	}

	@Override
	public void Run() {
		// The base handling runs first; openHtml then adds "url" to mSerMap.
		super.Run();
		openHtml();
	}

	private void openHtml() {		
		// substring(1) drops the first character, so "/abc" is decoded from "abc".
		String pathStr = Base64Util.decryptStr(protocolPath.substring(1));
		mSerMap.getHashTable().put("url", pathStr);
	
		Intent intent = new Intent(activity.getApplicationContext(),MainActivity.class);
		intent.putExtra("int_data", mSerMap);
		activity.startActivity(intent);
	}
}
