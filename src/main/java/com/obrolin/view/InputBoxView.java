package com.obrolin.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrolin.R;
import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Trace;

public class InputBoxView {
	private static final String TAG = "InputBoxView";
	private MyInputBoxDialog mDialog;
	private BaseActivity mActivity;
	private TextView mPopCommentSend;
	private EditText mPopCommentEdit;
	private String JSCallback;
	private int mInputType;
	
	public InputBoxView(BaseActivity activity) {
		mActivity = activity;
		// mDialog is always null in a new instance, so each construction creates a new dialog.
		if(mDialog == null){
			mDialog = new MyInputBoxDialog(mActivity);
		}
		initView();
	}



	private void initView() {
		// A tap outside closes the dialog, and that dismissal reaches destroy through the listener
		// below.
		mDialog.setCanceledOnTouchOutside(true);
		// The dialog is shown before its window attributes are changed and before its views are
		// looked up.
		mDialog.show();
        Window dialogWindow = mDialog.getWindow();  
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The keyboard is forced visible whenever the window gets focus. flags is assigned, not
        // OR-ed, so FLAG_DIM_BEHIND is the only flag left, with a light 0.1 dim.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;  
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.1f;
        dialogWindow.setAttributes(lp);
        // Any dismissal clears mDialog through destroy.
        mDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				destroy();
			}
		});
        mPopCommentSend = (TextView) mDialog.findViewById(R.id.pop_comment_send);
		mPopCommentEdit = (EditText) mDialog.findViewById(R.id.pop_comment_edit);
		mPopCommentSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set, send only closes the dialog.
				if (JSCallback != null && JSCallback != "") {
					// Prefixed callbacks are handed to BaseProtocol, and the dialog stays open.
					if (JSCallback.startsWith("gjj://")) {
						Trace.getTracer().d(TAG, "InputBoxView --- 1");
						BaseProtocol.getBaseProtocol(mActivity, JSCallback);
					} else {
						Trace.getTracer().d(TAG, "InputBoxView --- 2");
						// Example: callback save("#inputbox#") with the text a"b becomes
						// javascript:save("a\"b").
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
	}

	/**
	 * Backslashes, both quote kinds, CR, LF and U+2028/U+2029 are escaped so the text cannot end a
	 * JavaScript string literal early. Null input throws.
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
	 * "phone" and "number" get their own input classes, and any other value gets plain text; null
	 * throws. Single-line mode is turned off in every case.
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
	 * The cursor goes to the end of the new text. Null throws on length().
	 */
	public void setText(String text) {
		mPopCommentEdit.setText(text);
		mPopCommentEdit.setSelection(text.length());
	}
	
	/**
	 * The dialog is closed only while it is showing, then the reference is dropped, so repeated
	 * calls and the dismiss listener's call do nothing further.
	 */
	private void destroy() {
		if(mDialog != null){
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog.cancel();
			}
			mDialog = null;
		}
	}

	/**
	 * Null or empty hints leave the current hint unchanged.
	 */
	public void setPlaceHolder(String placeHolder) {
		if (placeHolder != null && !TextUtils.isEmpty(placeHolder)) {
			mPopCommentEdit.setHintTextColor(Color.parseColor("#C6C6C6"));
			mPopCommentEdit.setHint(placeHolder);
		}
	}

	public void setButtonBackgroundColor(int backgroundColor) {

	}

	public void setButtonFontSize(int fontSize) {
		mPopCommentSend.setTextSize(fontSize);
	}

	/**
	 * Null or empty labels leave the button text unchanged.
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
	 * Solid rounded rectangle in one color. Its shape is built on the first bounds change, and
	 * draw needs that to have happened.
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
		
		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			refreshShape();
			// The shape is sized to the bounds' width and height.
			mShape.resize(bounds.right - bounds.left, bounds.bottom - bounds.top);
		}
		
		private void refreshShape(){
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
			return PixelFormat.TRANSLUCENT;
		}
	}
}
