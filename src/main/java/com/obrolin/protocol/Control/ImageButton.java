/*
 * Acts as a Button variant: every override here only calls the Button implementation.
 * Construction, Run, and the tag, foreimage, eventstring and alignment setters therefore behave
 * exactly as in Button.
 */
package com.obrolin.protocol.Control;

import com.obrolin.base.BaseActivity;

/**
 * 图片按钮类（BaseButton子类）
 * 
 */
public class ImageButton extends Button {

	private final static String TAG = ImageButton.class.getSimpleName();

	public ImageButton(BaseActivity activity, String jsonStr) {
		super(activity, jsonStr);
	}

	@Override
	public void Run() {
		// Adds no steps of its own around Button.Run.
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
	protected void seteventstring(String eventstring) {
		super.seteventstring(eventstring);
	}

	@Override
	protected void settextalignment(String textalignment) {
		super.settextalignment(textalignment);
	}

	@Override
	protected void setforeimagealignment(String foreimagealignment) {
		super.setforeimagealignment(foreimagealignment);
	}

}
