/*
 * Renders a protocol-driven drop-down button: an ImageButtonView whose text, colours, image,
 * visibility and layout come from string fields, and whose click toggles a DropDownView popup. Run
 * obtains the view, lets the superclass run, applies the stored fields, installs the click
 * listener, and lays out text and image only for a newly created view. The listener installed last
 * toggles the popup and then forwards to eventListener, which setViewAttributes builds from the
 * decoded event string. setViewAttributes must therefore run before setOnClickLister.
 */
package com.obrolin.protocol.Control;

import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Base64Util;
import com.obrolin.view.DropDownView;
import com.obrolin.view.ImageButtonView;

/**
 * 下拉列表类
 * 
 */
public class DropDownList extends ProtocolControl {

	/**
	 * Created only when menus is non-null; without it a click has no popup to toggle.
	 */
	DropDownView dropDownView;
	private static final String TAG = "DropDownList";
	/**
	 * The default alignments pair textleft with imageright, which setViewPosition maps to
	 * TEXT_ALINE_LEFT when both text and image are set.
	 */
	private String text, textcolor, textalignment = "textleft", foreimagealignment = "imageright", foreimage;
	private String fontsize, fontweight, ishidden, tag, frame, backgroundcolor;
	private String jscallback, eventstring, menus;
	/**
	 * Kept so the toggle listener can chain to it, because setOnClickLister replaces the listener
	 * that setViewAttributes put on the view.
	 */
	private View.OnClickListener eventListener;

	public DropDownList(BaseActivity activity, String jsonStr) {
		super(activity, jsonStr);
	}

	@Override
	public void Run() {
		view = createOrFindView();
		super.Run();

		// setViewAttributes reads the fields, so they must already be set when super.Run()
		// returns; setOnClickLister then reads the eventListener and dropDownView built here.
		setViewAttributes();
		setOnClickLister();
		// When isFind is true, the found view keeps its existing layout.
		if (!isFind)
			setViewPosition();
	}

	@Override
	public View createView() {
		ImageButtonView dropDownBtn = new ImageButtonView(activity);
		dropDownBtn.setGravity(Gravity.CENTER_VERTICAL);
		return dropDownBtn;
	}

	private void setViewAttributes() {
		if (text != null) {
			((ImageButtonView) view).setTextView_Text(text);
			Log.e("mTextView", "mText - " + text);
		}
		if (textcolor != null) {
			((ImageButtonView) view).setTextView_TextColor(textcolor);
		} else {
			((ImageButtonView) view).setTextView_TextColor("FFFFFF");
		}
		if (foreimage != null) {
			((ImageButtonView) view).setImageView_ImageResource(foreimage);
			Log.e("86", "  " + foreimage);
		}
		if (fontsize != null) {
			((ImageButtonView) view).setTextView_TextSize(fontsize);
		}

		if (fontweight != null) {
			((ImageButtonView) view).setTextView_TextBold(fontweight);
		}

		if (ishidden != null) {
			if (view != null) {
				// parseBoolean is true only for "true" in any letter case; any other value, such
				// as "1", shows the view.
				if (Boolean.parseBoolean(ishidden)) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}
		}

		if (backgroundcolor != null) {
			((ImageButtonView) view)
					.setImageButtonView_BackgroundColor(backgroundcolor);
		}

		if (eventstring != null) {
			// Decoded once here, so every click routes the same decoded string.
			final String decodeStr = Base64Util.decryptStr(eventstring);
			((ImageButtonView) view)
					.setOnClickListener(eventListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Strings with this prefix are passed to BaseProtocol.getBaseProtocol;
							// anything else runs through exeJsCallBack.
							if (decodeStr.startsWith("gjj://")) {
								BaseProtocol.getBaseProtocol(activity, decodeStr);
							} else {
								exeJsCallBack(decodeStr);
							}
						}
					});
		}

		if (menus != null) {
			dropDownView = new DropDownView(activity, view, menus);
		}
	}

	/**
	 * 为控件设置点击事件
	 * 
	 */
	public void setOnClickLister() {
		((ImageButtonView) view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A showing popup is dismissed and a hidden one is shown at offset 0,0 with
				// NO_GRAVITY relative to the clicked view's window.
				if (dropDownView != null && dropDownView.popupWindow != null) {
					if (dropDownView.popupWindow.isShowing()) {
						dropDownView.popupWindow.dismiss();
					} else {
						dropDownView.popupWindow.showAtLocation(view,
								Gravity.NO_GRAVITY, 0, 0);
					}
				}
				// This runs after the toggle, so one click both opens the menu and fires the
				// event.
				if (eventListener != null) {
					eventListener.onClick(view);
				}
			}
		});

	}

	/**
	 * 设置控件位置
	 */
	private void setViewPosition() {
		// Only three text/image alignment pairs are mapped. Any other pair, such as textleft with
		// imageleft, leaves the position unset, and so does having neither text nor image.
		if (text != null && foreimage != null) {
			if (textalignment.equals("textleft")
					&& foreimagealignment.equals("imageright")) {
				((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_LEFT);
			} else if (textalignment.equals("textright")
					&& foreimagealignment.equals("imageleft")) {
				((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_RIGHT);
			} else if (textalignment.equals("textdown")
					&& foreimagealignment.equals("imageup")) {
				((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_BOTTOM);
			}
		} else if (text != null && foreimage == null) {
			((ImageButtonView) view).setView_Position(ImageButtonView.NO_IMAGE);
		} else if (text == null && foreimage != null) {
			((ImageButtonView) view).setView_Position(ImageButtonView.NO_TEXT);
		}
	}

	public void settext(String text) {
		this.text = text;
	}

	public void settextcolor(String textcolor) {
		this.textcolor = textcolor;
	}

	public void settextalignment(String textalignment) {
		this.textalignment = textalignment;
	}

	public void setforeimagealignment(String foreimagealignment) {
		this.foreimagealignment = foreimagealignment;
	}

	public void setforeimage(String foreimage) {
		this.foreimage = foreimage;
	}

	public void setfontsize(String fontsize) {
		this.fontsize = fontsize;
	}

	public void setfontweight(String fontweight) {
		this.fontweight = fontweight;
	}

	public void setishidden(String ishidden) {
		this.ishidden = ishidden;
	}

	public void settag(String tag) {
		this.tag = tag;
	}

	public void setframe(String frame) {
		this.frame = frame;
	}

	public void setbackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}

	public void seteventstring(String eventstring) {
		this.eventstring = eventstring;
	}

	public void setjscallback(String jscallback) {
		this.jscallback = jscallback;
	}

	public void setmenus(String menus) {
		this.menus = menus;
	}
}
