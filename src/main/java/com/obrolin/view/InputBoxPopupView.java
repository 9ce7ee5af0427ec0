package com.obrolin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrolin.R;
import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Trace;

public class InputBoxPopupView {
	private static final String TAG = "InputBoxView";
	private PopupWindow mPopupWindow;
	private LayoutInflater mInflater;
	private BaseActivity mActivity;
	private TextView mPopCommentSend;
	private EditText mPopCommentEdit;
	private RelativeLayout mRlBg;
	/**
	 * Set by setJsCallback and read on each send. While it is null, send only closes the popup.
	 */
	private String JSCallback;
	/**
	 * Input class last chosen by setKeyboardtype. It is applied to the field immediately and is
	 * only kept here.
	 */
	private int mInputType;
	
	public InputBoxPopupView(BaseActivity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		initView();
	}

	private void initView() {
		View inputBoxView = mInflater.inflate(R.layout.inputbox_view, null);
		mPopCommentSend = (TextView) inputBoxView
				.findViewById(R.id.pop_comment_send);
		mPopCommentEdit = (EditText) inputBoxView
				.findViewById(R.id.pop_comment_edit);
		mRlBg = (RelativeLayout) inputBoxView.findViewById(R.id.rl_bg);
		mPopCommentSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback there is nothing to report back, so the popup just closes.
				if (JSCallback != null && JSCallback != "") {
					// Prefixed callbacks go to BaseProtocol together with the activity, and this
					// branch leaves the popup open.
					if (JSCallback.startsWith("gjj://")) {
						Trace.getTracer().d(TAG, "InputBoxView --- 1");
						BaseProtocol.getBaseProtocol(mActivity, JSCallback);
					} else {
						Trace.getTracer().d(TAG, "InputBoxView --- 2");
						// Example: callback onInput('#inputbox#') with the text it's becomes
						// javascript:onInput('it\'s'), so the escaped text stays inside the quoted
						// literal.
						mActivity.mWebView.loadUrl("javascript:"
								+ JSCallback.replace("#inputbox#",
										escapeJsString(mPopCommentEdit.getText())));
						destroy();
					}
				} else {
					Trace.getTracer().d(TAG, "InputBoxView --- 3");
					destroy();
				}
			}
		});
		mRlBg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				destroy();
			}
		});
		// The field is focused and the soft keyboard toggled before the popup is built, so typing
		// can start as soon as it appears.
		mPopCommentEdit.requestFocus();
		((InputMethodManager) mPopCommentEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		mPopupWindow = new PopupWindow(inputBoxView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is made focusable so the EditText inside it can take keyboard input.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		// Resize mode lays the popup out above the soft keyboard instead of behind it.
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 这样才能触发全屏点击事件
		// Shown at the bottom of the web view's window with no offset, which needs the web view to
		// be attached to a window.
		mPopupWindow.showAtLocation(mActivity.mWebView, Gravity.BOTTOM, 0, 0);
		// A system dismissal, such as the back key, also runs destroy. The isShowing check there
		// stops a second dismiss.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				destroy();
			}
		});
	}

	/**
	 * Escapes text for use inside a single- or double-quoted JavaScript literal: backslashes, both
	 * quote kinds, CR, LF and U+2028/U+2029, each of which would break the literal. Other
	 * characters are copied unchanged. Empty input gives an empty string, and null input throws on
	 * length(). The 16 extra chars of capacity are slack for escapes.
	 */
	private static String escapeJsString(CharSequence text) {
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	public void setRegex(String regex) {

	}

	public void setErrormessage(String errormessage) {

	}

	/**
	 * "phone" and "number" map to their input classes, and any other value, including an unknown
	 * one, maps to plain text; a null argument throws. Every branch turns single-line mode off so
	 * the field can wrap onto several lines.
	 */
	public void setKeyboardtype(String keyboardtype) {
		if (keyboardtype.equals("phone")) {
			mInputType = InputType.TYPE_CLASS_PHONE;
			mPopCommentEdit.setInputType(mInputType);
			mPopCommentEdit
					.setSingleLine(false);
		} else if (keyboardtype.equals("number")) {
			mInputType = InputType.TYPE_CLASS_NUMBER;
			mPopCommentEdit.setInputType(mInputType);
			mPopCommentEdit
					.setSingleLine(false);
		} else {
			mInputType = InputType.TYPE_CLASS_TEXT;
			mPopCommentEdit.setInputType(mInputType);
			mPopCommentEdit
					.setSingleLine(false);
		}
	}

	/**
	 * Moves the cursor to the end of the new text. A null argument throws on length().
	 */
	public void setText(String text) {
		mPopCommentEdit.setText(text);
		mPopCommentEdit.setSelection(text.length());
	}
	
	/**
	 * Dismisses only while the popup is showing, then drops the reference, so later calls do
	 * nothing. Nothing in this class shows the popup again afterwards.
	 */
	private void destroy() {
		if(mPopupWindow != null){
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
	}

	/**
	 * Null or empty hints are ignored, which leaves the field's current hint as it was.
	 */
	public void setPlaceHolder(String placeHolder) {
		if (placeHolder != null && !TextUtils.isEmpty(placeHolder)) {
			mPopCommentEdit.setHintTextColor(Color.parseColor("#C6C6C6"));
			mPopCommentEdit.setHint(placeHolder);
		}
	}

	public void setButtonBackgroundColor(int backgroundColor) {

	}

	/**
	 * The one-argument setTextSize treats the value as scaled pixels.
	 */
	public void setButtonFontSize(int fontSize) {
		mPopCommentSend.setTextSize(fontSize);
	}

	/**
	 * Null or empty labels are ignored, keeping the current button text.
	 */
	public void setButtonText(String text) {
		if (text != null && !TextUtils.isEmpty(text)) {
			mPopCommentSend.setText(text);
		}
	}

	public void setJsCallback(String jsCallback) {
		JSCallback = jsCallback;
		Trace.getTracer().d("TAG", "jsCallback --- " + jsCallback);
	}
	
	/**
	 * Drawable that fills a rounded rectangle in one color, with each corner radius set on its
	 * own.
	 */
	private class MyDrawable extends Drawable {
		private Paint mPaint;
		private static final float DEFAULT_RADIUS = 12;
		private float mTopLeftRadius = DEFAULT_RADIUS;
	    private float mTopRightRadius = DEFAULT_RADIUS;
	    private float mBottomLeftRadius = DEFAULT_RADIUS;
	    private float mBottomRightRadius = DEFAULT_RADIUS;
	    private RoundRectShape mShape;
	    private float[] mOuter;
	    private int mColor;
	    
		
		private MyDrawable(int color, float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius){
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mColor = color;
			mTopLeftRadius = topLeftRadius;
			mTopRightRadius = topRightRadius;
			mBottomLeftRadius = bottomLeftRadius;
			mBottomRightRadius = bottomRightRadius;
			mPaint.setColor(mColor);
		}
		
		/**
		 * The shape is rebuilt from the radii and then sized to the new bounds. mShape stays null
		 * until this first runs, and draw depends on it.
		 */
		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			refreshShape();
			mShape.resize(bounds.right - bounds.left, bounds.bottom - bounds.top);
		}
		
		private void refreshShape(){
			// Eight floats, an x/y pair per corner, in the layout RoundRectShape takes. No inset
			// or inner radii are passed, so the shape is solid.
			mOuter = new float[] { mTopLeftRadius, mTopLeftRadius, mTopRightRadius, mTopRightRadius, 
		              mBottomLeftRadius, mBottomLeftRadius, mBottomRightRadius, mBottomLeftRadius};
			mShape = new RoundRectShape(mOuter, null, null);
		}

		@Override
		public void draw(Canvas canvas) {
			mShape.draw(canvas, mPaint);
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			mPaint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Reported as translucent because the rounded corners leave transparent pixels.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
