/*
 * A text button that adds nothing to Button's behaviour. Run() and the text, colour, size and tag
 * setters only forward to the superclass, so all rendering and callback handling happens there.
 */
package com.obrolin.protocol.Control;

import com.obrolin.base.BaseActivity;

public class TextButton extends Button {

	private static final String TAG = TextButton.class.getSimpleName();


	public TextButton(BaseActivity activity, String protocolStr) {
		super(activity, protocolStr);
	}


	public void Run() {

		super.Run();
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

	@Override
	protected void settag(String tag) {
		super.settag(tag);
	}
}
