/*
 * Shows a protocol-driven TextView. createView supplies white text at size 16, then
 * setViewAttributes overrides it with whichever string fields are set. Colours are hex strings
 * without '#', which is prepended before Color.parseColor, and font size must be an integer
 * string.
 */
package com.obrolin.protocol.Control;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obrolin.base.BaseActivity;

public class Label extends ProtocolControl {

	private String mText, mTextColor, mTextAlignment, mFontSize,
			mFontWeight, mIsHidden, mTag, mFrame, mBackgroundColor;

	public Label(BaseActivity activity, String jsonStr) {
		super(activity, jsonStr);
	}

	@Override
	public void Run() {
		// The attribute fields are read after super.Run() returns, so they must be set by then.
		view = createOrFindView();
		super.Run();
		setViewAttributes();
	}

	
	@Override
	public View createView() {
		TextView tv = new TextView(activity);
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#FFFFFF"));
		return tv;
	}


	private void setViewAttributes() {
		if (mText != null) {
            ((TextView)view).setText(mText);
        }
		if (mTextColor != null) {
            ((TextView)view).setTextColor(Color.parseColor("#" + mTextColor));
        }
		if (mFontSize != null) {
            ((TextView)view).setTextSize(Integer.parseInt(mFontSize));
        }

        // Unlike the other fields, this runs even when mIsHidden is null. parseBoolean(null) is
        // false, so the label shows unless the value is "true" in any letter case.
        if (Boolean.parseBoolean(mIsHidden)){
            ((TextView)view).setVisibility(View.GONE);
        } else {
            ((TextView)view).setVisibility(View.VISIBLE);
        }

		if (mTag != null) {
            ((TextView)view).setTag(mTag);
		}
		if (mBackgroundColor != null) {
            ((TextView)view).setBackgroundColor(Color.parseColor("#" + mBackgroundColor));
        }

	}

	public void settext(String text) {
		this.mText = text;
	}

	public void settextcolor(String textcolor) {
		this.mTextColor = textcolor;
	}

	public void settextalignment(String textalignment) {
		this.mTextAlignment = textalignment;
	}

	public void setfontsize(String fontsize) {
		this.mFontSize = fontsize;
	}

	public void setfontweight(String fontweight) {
		this.mFontWeight = fontweight;
	}

	public void setishidden(String ishidden) {
		this.mIsHidden = ishidden;
	}

	public void settag(String tag) {
		this.mTag = tag;
	}

	public void setframe(String frame) {
		this.mFrame = frame;
	}

	public void setbackgroundcolor(String backgroundcolor) {
		this.mBackgroundColor = backgroundcolor;
	}


}
