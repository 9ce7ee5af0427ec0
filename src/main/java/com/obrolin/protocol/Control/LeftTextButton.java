/*
 * Behaves exactly like Button: Run and each overridden setter (tag, foreimage, text, textcolor,
 * fontsize) only delegate to the superclass, adding no logic of their own.
 */
package com.obrolin.protocol.Control;

import com.obrolin.base.BaseActivity;

public class LeftTextButton extends Button {

	public LeftTextButton(BaseActivity activity, String jsonStr) {
		super(activity, jsonStr);
	}

	@Override
	public void Run() {
		super.Run();
	}

	@Override
	protected void settag(String tag) {
		super.settag(tag);
	}

	@Override
	protected void setforeimage(String foreimage) {
		super.setforeimage(foreimage);
	}

	@Override
	protected void settext(String text) {
		super.settext(text);
	}

	@Override
	protected void settextcolor(String textcolor) {
		super.settextcolor(textcolor);
	}

	@Override
	protected void setfontsize(String fontsize) {
		super.setfontsize(fontsize);
	}

}
