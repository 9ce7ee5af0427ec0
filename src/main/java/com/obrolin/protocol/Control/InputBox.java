/*
 * Binds protocol attributes to an InputBoxView. Run builds the view before super.Run(), and the
 * setters write straight into that view. Text and callback are decoded with Base64Util, and the
 * button label with URL decoding.
 */
package com.obrolin.protocol.Control;

import android.app.Activity;

import com.obrolin.base.BaseActivity;
import com.obrolin.util.Base64Util;
import com.obrolin.util.Trace;
import com.obrolin.view.InputBoxView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 输入框
 * 
 */
public class InputBox extends ProtocolControl{

	private static final String TAG = "InputBox";
	public InputBoxView mInputView;
	private Activity mActivity;
	
	public InputBox(BaseActivity activity, String jsonStr) {
		super(activity, jsonStr);
		this.mActivity = activity;
	}

	@Override
	public void Run() {
		// Must come before super.Run(), because the setters dereference mInputView and would meet
		// null otherwise.
		mInputView = new InputBoxView(activity);
		super.Run();
	}
	
	public void setregex(String regex) {
	
	}

	public void seterrormessage(String errormessage) {
		
	}

	public void setkeyboardtype(String keyboardtype) {
		mInputView.setKeyboardtype(keyboardtype);
	}

	public void settext(String text) {
        String _text = Base64Util.decryptStr(text);
		mInputView.setText(_text);
		Trace.getTracer().d("TAG", "text - " + _text);

	}

	public void setplaceholder(String placeholder) {
		mInputView.setPlaceHolder(placeholder);
	}

	public void setbuttonbackgroundcolor(String buttonbackgroundcolor) {
		
	}

	public void setbuttonfontsize(String buttonfontsize) {
		// A non-integer value throws NumberFormatException.
		mInputView.setButtonFontSize(Integer.parseInt(buttonfontsize));
	}

	public void setbuttontext(String buttontext) {
		try {
			// UTF-8 URL decoding turns plus signs into spaces and %XX sequences into bytes. On
			// failure the stack trace is printed and the button text stays unchanged.
			mInputView.setButtonText(URLDecoder.decode(buttontext, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void setjscallback(String jscallback) {
		mInputView.setJsCallback(Base64Util.decryptStr(jscallback));
	}

}
