/*
 * Opens a native screen named by the second segment of the protocol path, loading the class
 * com.obrolin.activity.<segment>Activity by reflection. For "Picture", the "picturestr" parameter
 * is decoded and rebuilt as a JSON list of web entries, plus any images cached in activity.mPicMap
 * for the "group" parameter. For "LogIn", the "eventstring" parameter is passed along and a custom
 * transition is applied. Run does not call super.Run(). Any exception, including a class that
 * cannot be found, is printed and no screen is started.
 */
package com.obrolin.protocol.Open;

import android.content.Intent;

import com.google.gson.Gson;
import com.obrolin.R;
import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Base64Util;
import com.obrolin.util.L;
import com.obrolin.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class Native extends BaseProtocol {

	public Native(BaseActivity activity, String protocolStr) {
		super(activity, protocolStr);
	}

	@Override
	public void Run() {
		openNative();
	}

	private void openNative() {
		try {
			if (protocolPath != null) {
				Trace.getTracer().d("TAG","protocolPath - " + protocolPath);
				// The path starts with "/", so "/Picture" splits into ["", "Picture"] and index 1
				// holds the screen name.
				String[] pathArr = protocolPath.split("/");
				// 通过Native类名来创建Activity类
				Class c = Class.forName("com.obrolin.activity."
						+ pathArr[1]+"Activity");

				Intent intent = new Intent(activity.getApplicationContext(),c);

				if (pathArr[1].equals("Picture")) {
					if (mSerMap.getHashTable().get("picturestr") != null) {
						Gson gson = new Gson();
						String picStr = Base64Util.decryptStr(mSerMap.getHashTable().get(
								"picturestr"));
						List<String> mPictureStr = gson.fromJson(picStr, List.class);
						List<String> mSuccessList = new ArrayList<>();
						for (int i = 0; i < mPictureStr.size(); i++) {
							if (mPictureStr.get(i).toLowerCase().contains("http")||mPictureStr.get(i).toLowerCase().contains("https")) {
								mSuccessList.add(mPictureStr.get(i));
							}
						}
						// Images cached for this group are appended after the filtered entries,
						// and the whole list is written back over "picturestr".
						if(activity.mPicMap!=null&&activity.mPicMap.size()>0&&activity.mPicMap.get(mSerMap.getHashTable().get("group"))!=null){
							L.e("图片集合grop",mSerMap.getHashTable()+"");
						for(int i=0;i<activity.mPicMap.get(mSerMap.getHashTable().get("group")).size();i++){
							mSuccessList.add(activity.mPicMap.get(mSerMap.getHashTable().get("group")).get(i));
						}
						}
						String data = gson.toJson(mSuccessList);
						mSerMap.getHashTable().put("picturestr", data);
						L.e("图片", data);
					}
				}
				intent.putExtra("int_data", mSerMap);

				if(pathArr[1].equals("LogIn")){
					String eventString = mSerMap.getHashTable().get("eventstring");
					intent.putExtra("eventString", eventString);
				}

				// The request code 1000 is the value the calling activity sees in its result
				// callback.
				activity.startActivityForResult(intent, 1000);
				if(pathArr[1].equals("LogIn")){
					// Called right after startActivityForResult so that the login animation
					// replaces the default transition for this launch.
					activity.overridePendingTransition
							(R.anim.login_in, R.anim.login_close);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
