/*
 * Builds a compound button from one ImageView and one TextView, each placed in its own inner
 * RelativeLayout and arranged around each other by an integer position code. The string-based
 * setters parse their argument (hex colors without '#', integer sizes, float alpha, boolean
 * flags), apply it to the image, the text or this view, and print any parse failure instead of
 * throwing. setImage_Text_Position reads the resource id saved by setImageView_ImageResource and
 * the text's current width, so the image, text and text size should be set before it is called.
 * The inner containers are created on first need, added to this view once and then reused, with
 * only their children re-added on later calls.
 */
package com.obrolin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrolin.R;
import com.obrolin.util.DensityUtils;

/**
 * 快速创建图片样式
 * 
 */
public class ImageButtonView extends RelativeLayout {

	/** 50 */
	public final static int Title_Default_Height = 50;

	/** 无图片，只显示文字 */
	public final static int NO_IMAGE = 0;
	/** 居左 */
	public final static int TEXT_ALINE_LEFT = 1;
	/** 居右 */
	public final static int TEXT_ALINE_RIGHT = 2;
	/** 居上 */
	public final static int TEXT_ALINE_TOP = 3;
	/** 居下 */
	public final static int TEXT_ALINE_BOTTOM = 4;
	/** 文字和按钮居左、文字在上 */
	public final static int TEXT_ALINE_LEFT_AND_TOP = 5;
	/** 文字和按钮居右、文字在上 */
	public final static int TEXT_ALINE_RIGHT_AND_TOP = 6;
	/** 文字和按钮居左、文字在下 */
	public final static int TEXT_ALINE_LEFT_AND_BOTTOM = 7;
	/** 文字和按钮居右、文字在下 */
	public final static int TEXT_ALINE_RIGHT_AND_BOTTOM = 8;
	/** 只显示按钮，文字无；按钮居中 */
	public final static int NO_TEXT = 9;

	/**
	 * Kept so the inner views and containers can be created later and dp values converted in
	 * setImage_Text_Position.
	 */
	private Context mContext;
	/**按钮*/
	public ImageView mImageView;
	/** 文字控件 */
	public TextView mTextView;
	/** ImageView的宽高 */
	public int mWidth_iv, mHeight_iv;
	/** TextView的宽高 */
	public float mWidth_tv, mHeight_tv;

	/**
	 * Set from the lowercased path; a non-null value tells setImage_Text_Position to decode the
	 * bitmap for its size, even if the resource lookup found nothing.
	 */
	private String imageName;
	/**
	 * Resource id from getIdentifier, which is 0 when no mipmap of that name exists; decoded later
	 * only to read the image's pixel size.
	 */
	private int mResId;
	/**
	 * Holder for mImageView, created by the first position case that needs it; its own layout
	 * params (size, rules, margins) are fixed by that first call and not updated when the position
	 * changes.
	 */
	private RelativeLayout mRelativeLayout_ImageView;
	/**
	 * Holder for mTextView, created and kept under the same once-only rule as the image holder.
	 */
	private RelativeLayout mRelativeLayout_TextView;

	/**
	 * Creates the image and text views but adds neither; they become visible only after
	 * setImage_Text_Position puts them into the inner containers.
	 */
	public ImageButtonView(Context context) {
		super(context);
		mContext = context;
		mImageView = new ImageView(mContext);
		mTextView = new TextView(mContext);
		mTextView.setGravity(Gravity.CENTER);
	}

	/**
	 * Inflation path; delegates so both XML constructors share the same setup.
	 */
	public ImageButtonView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Same setup as the one-argument constructor, with the attribute set passed to the superclass.
	 */
	public ImageButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mImageView = new ImageView(mContext);
		mTextView = new TextView(mContext);
		mTextView.setGravity(Gravity.CENTER);
	}

	/**
	 * 初始化设置image资源
	 * 
	 * @param imgPath
	 */
	public void setImageView_ImageResource(String imgPath) {
		try {
			if(mImageView != null) {
				// Stored before the lookup, so a name with no matching resource still counts as an
				// image. A null path throws at toLowerCase and is only printed.
				imageName = imgPath.toLowerCase();
				// Looks only in the mipmap resource type of this app's package; the name is
				// lowercased to match resource naming, e.g. "Icon_Home" looks up "icon_home".
				mResId = getResources().getIdentifier(
						imgPath.toLowerCase(), "mipmap",
						mContext.getPackageName());
				mImageView.setImageResource(mResId);
				mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置动态对象的标签
	 * 
	 * @param imgTag
	 */
	public void setImageView_Tag(String imgTag) {
		try {
			if (mImageView != null) {
				// The tag goes on the inner ImageView, not on this container, so click handlers
				// must read it from mImageView.
				mImageView.setTag(imgTag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置是否隐藏该控件
	 * 
	 * @param imgIshidden
	 */
	public void setImageView_IsHidden(String imgIshidden) {
		try {
			if (mImageView != null) {
				// parseBoolean is true only for "true" in any letter case; every other string,
				// including null, makes the image visible.
				if (Boolean.parseBoolean(imgIshidden))
					mImageView.setVisibility(View.GONE);
				else
					mImageView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param imgBackgroundColor
	 */
	public void setImageView_BackgroundColor(String imgBackgroundColor) {
		try {
			if (mImageView != null) {
				// The color is given without '#', e.g. "FF0000" becomes "#FF0000"; a malformed
				// value makes parseColor throw, and the background stays unchanged.
				mImageView.setBackgroundColor(Color.parseColor("#"
						+ imgBackgroundColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 赋值文字
	 * 
	 * @param textValue
	 */
	public void setTextView_Text(String textValue) {
		try {
			if (mTextView != null) {
				// Numeric badge counts are capped for display, e.g. "150" shows "99+" and "42"
				// shows "42".
				if (Integer.parseInt(textValue) >= 100)
					textValue = "99+";
				mTextView.setText(textValue);
			}
		} catch (Exception e) {
			// Non-numeric text makes parseInt throw, and this path shows the raw string unchanged,
			// e.g. "Hi" displays as "Hi".
			mTextView.setText(textValue);
		}
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param textColor
	 */
	public void setTextView_TextColor(String textColor) {
		try {
			if (mTextView != null) {
				// Same '#'-prefixed hex convention as the background setters; a bad value leaves
				// the text color unchanged.
				mTextView.setTextColor(Color.parseColor("#" + textColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 字体大小
	 * 
	 * @param textSize
	 */
	public void setTextView_TextSize(String textSize) {
		try {
			if (mTextView != null) {
				// Only whole numbers parse, so "12.5" is rejected and the size stays as it was;
				// setTextSize(float) treats the number as sp.
				mTextView.setTextSize(Integer.parseInt(textSize));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置背景色
	 * 
	 * @param textBackgroundColor
	 */
	public void setTextView_TextBackgroundColor(String textBackgroundColor) {
		try {
			if (mTextView != null) {
				mTextView.setBackgroundColor(Color.parseColor("#"
						+ textBackgroundColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 透明度
	 * 
	 * @param textAlpha
	 */
	public void setTextView_TextAlpha(String textAlpha) {
		try {
			if (mTextView != null) {
				// Alpha runs from 0 (transparent) to 1 (opaque); an unparsable string leaves it
				// unchanged.
				float alpha = Float.parseFloat(textAlpha);
				mTextView.setAlpha(alpha);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置加粗
	 * 
	 * @param textBold
	 */
	public void setTextView_TextBold(String textBold) {
		try {
			if (mTextView != null) {
				// The argument is not read; every call makes the text bold, whatever string is
				// passed.
				mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param imgButtonViewBackgroundColor
	 */
	public void setImageButtonView_BackgroundColor(
			String imgButtonViewBackgroundColor) {
		try {
			// Colors this whole compound view behind both inner containers, with the same hex
			// convention as the other setters.
			this.setBackgroundColor(Color.parseColor("#"
					+ imgButtonViewBackgroundColor));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 布局
	public void setView_Position(int tv_position) {
		// Alias that forwards the code unchanged.
		setImage_Text_Position(tv_position);
	}

	/**
	 * Measures the current image and text, then for the given code places each view into its
	 * holder with rules and pixel margins. The holders are children of this RelativeLayout and can
	 * overlap, so the margins decide where image and text sit relative to each other.
	 */
	public void setImage_Text_Position(int position) {
		// 文字在左下时使用消息背景
		if (position == TEXT_ALINE_LEFT_AND_BOTTOM) {
			// Applied only for this code and never cleared, so the background stays on the text if
			// the position is later changed.
			mTextView.setBackgroundResource(R.drawable.tv_message_bg);
		}
		
		if(imageName != null && mImageView != null) { // 有图片
			
			// Decoded only to read its pixel size; if decoding returns null (for example when the
			// id is 0), the previous sizes are kept, which are 0 on a first call.
			Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), mResId);
			if (mBitmap != null) {
				mWidth_iv = mBitmap.getWidth();
				mHeight_iv = mBitmap.getHeight();
			}
		}
		if(mTextView != null) { // 有文字
			// Width of the current text in pixels using the view's paint, so text and size must
			// already be set; height is descent minus ascent, e.g. ascent -30 and descent 8 give
			// 38.
			mWidth_tv = mTextView.getPaint().measureText(mTextView.getText().toString());
			mHeight_tv = mTextView.getPaint().descent() - mTextView.getPaint().ascent();
		}
		int text_w;
		
		switch (position) {
		// 只显示按钮，文字无；按钮居中
		case NO_TEXT:
			// Combined width of image and text with a 44dp minimum, e.g. 40 + 30 = 70 px against
			// 44dp at density 2 (88 px) gives 88.
			text_w = (int) (mWidth_iv + mWidth_tv);
			if(text_w < DensityUtils.dp2px(mContext, 44))
				text_w = DensityUtils.dp2px(mContext, 44);
			
			// Created only on the first call; a later call with another code reuses this holder
			// with the size and rules chosen here.
			if (mRelativeLayout_ImageView == null) {
				mRelativeLayout_ImageView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Iv = new LayoutParams(text_w, DensityUtils.dp2px(mContext, 50));
				layoutParams_Iv.addRule(CENTER_IN_PARENT);
				addView(mRelativeLayout_ImageView, layoutParams_Iv);
			}
			// Clearing first lets mImageView be added again without already having a parent in
			// this holder.
			mRelativeLayout_ImageView.removeAllViews();
			LayoutParams layoutParams_9 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams_9.addRule(CENTER_IN_PARENT);
			mRelativeLayout_ImageView.addView(mImageView, layoutParams_9);

			break;
		case NO_IMAGE:
			// The image width is still added here, so a width measured by an earlier image call
			// widens this text-only box.
			text_w = (int) (mWidth_iv + mWidth_tv);
			if(text_w < DensityUtils.dp2px(mContext, 44))
				text_w = DensityUtils.dp2px(mContext, 44);
		
			if (mRelativeLayout_TextView == null) {
				mRelativeLayout_TextView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Tv = new LayoutParams(text_w, DensityUtils.dp2px(mContext, 50));
				layoutParams_Tv.addRule(CENTER_IN_PARENT);
				// Margins are raw pixels, not dp, so the 70 px gap looks different across screen
				// densities.
				layoutParams_Tv.setMargins(0, 0, 70, 0);
				addView(mRelativeLayout_TextView, layoutParams_Tv);
			}
			
			mRelativeLayout_TextView.removeAllViews();
			LayoutParams layout1_0 = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layout1_0.addRule(CENTER_IN_PARENT);
			mRelativeLayout_TextView.addView(mTextView, layout1_0);
			break;
			// 居左
		case TEXT_ALINE_LEFT:
			text_w = (int) (mWidth_iv + mWidth_tv);
			if(text_w < DensityUtils.dp2px(mContext, 44))
				text_w = DensityUtils.dp2px(mContext, 44);
			if (mRelativeLayout_ImageView == null) {
				mRelativeLayout_ImageView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Iv = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Iv.addRule(CENTER_IN_PARENT);
				layoutParams_Iv.setMargins(0, 0, 70, 0);
				addView(mRelativeLayout_ImageView, layoutParams_Iv);
			}
			mRelativeLayout_ImageView.removeAllViews();
			LayoutParams layout1_1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Pushes the image to the right of the text with a 20 px gap, e.g. text 60 px wide
			// gives a left margin of 80.
			layout1_1.setMargins((int)(mWidth_tv+20), 0, 0, 0);
			mRelativeLayout_ImageView.addView(mImageView, layout1_1);
			
			if (mRelativeLayout_TextView == null) {
				mRelativeLayout_TextView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Tv = new LayoutParams(text_w, DensityUtils.dp2px(mContext, 50));
				layoutParams_Tv.addRule(CENTER_IN_PARENT);
				addView(mRelativeLayout_TextView, layoutParams_Tv);
			}
			mRelativeLayout_TextView.removeAllViews();
			LayoutParams layout1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The text holder is text_w wide, and the text sits at its left edge, vertically
			// centered.
			layout1.addRule(CENTER_VERTICAL);
			mRelativeLayout_TextView.addView(mTextView, layout1);
			break;
			// 居右
		case TEXT_ALINE_RIGHT:
			text_w = (int) (mWidth_iv + mWidth_tv);
			if(text_w < DensityUtils.dp2px(mContext, 44))
				text_w = DensityUtils.dp2px(mContext, 44);
			if (mRelativeLayout_ImageView == null) {
				mRelativeLayout_ImageView = new RelativeLayout(mContext);
				// No position rule is given, so this holder sits at the top-left of this view, and
				// the image is vertically centered inside it.
				LayoutParams layoutParams_Iv = new LayoutParams(text_w, DensityUtils.dp2px(mContext, 50));
				addView(mRelativeLayout_ImageView, layoutParams_Iv);
			}
			LayoutParams layout2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layout2.addRule(CENTER_VERTICAL);
			mRelativeLayout_ImageView.removeAllViews();
			mRelativeLayout_ImageView.addView(mImageView, layout2);
			
			if (mRelativeLayout_TextView == null) {
				mRelativeLayout_TextView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Tv = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Starts the text 10 px past the image's right edge, e.g. a 48 px image gives a
				// left margin of 58.
				layoutParams_Tv.setMargins(mWidth_iv+10, 0, 0, 0);
				layoutParams_Tv.addRule(CENTER_VERTICAL);
				addView(mRelativeLayout_TextView, layoutParams_Tv);
			}
			mRelativeLayout_TextView.removeAllViews();
			mRelativeLayout_TextView.addView(mTextView);
			// Gravity on this RelativeLayout moves the arranged children together as one group
			// toward the center.
			setGravity(Gravity.CENTER);
			break;
			// 居上
		case TEXT_ALINE_TOP:
			// This code computes no text_w; both holders wrap their content and are centered
			// horizontally at the top.
			if (mRelativeLayout_TextView == null) {
				mRelativeLayout_TextView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Tv.addRule(CENTER_HORIZONTAL);
				addView(mRelativeLayout_TextView, layoutParams_Tv);
			}
			mRelativeLayout_TextView.removeAllViews();
			mRelativeLayout_TextView.addView(mTextView);
			
			if (mRelativeLayout_ImageView == null) {
				mRelativeLayout_ImageView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Iv = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Iv.addRule(CENTER_HORIZONTAL);
				addView(mRelativeLayout_ImageView, layoutParams_Iv);
			}
			LayoutParams layout3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The image is pushed down by its own bitmap height, e.g. 48 px, so it sits below the
			// text that is at the top.
			layout3.setMargins(0, mHeight_iv, 0, 0);
			mRelativeLayout_ImageView.removeAllViews();
			mRelativeLayout_ImageView.addView(mImageView, layout3);
			setGravity(Gravity.CENTER);
			break;
			
			// 居下
		case TEXT_ALINE_BOTTOM:
			text_w = (int) (mWidth_iv + mWidth_tv);
			if(text_w < DensityUtils.dp2px(mContext, 44))
				text_w = DensityUtils.dp2px(mContext, 44);
			
			if (mRelativeLayout_TextView == null) {
				mRelativeLayout_TextView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Tv = new LayoutParams(text_w, DensityUtils.dp2px(mContext, 50));
				layoutParams_Tv.addRule(CENTER_HORIZONTAL);
				addView(mRelativeLayout_TextView, layoutParams_Tv);
			}
			
			// The text gets an explicit text_w by 50dp box with a top margin of the image height,
			// so it appears below the image holder.
			LayoutParams layout4_tv = new LayoutParams(text_w, DensityUtils.dp2px(mContext, 50));
			layout4_tv.setMargins(0, mHeight_iv, 0, 0);
			mRelativeLayout_TextView.removeAllViews();
			mRelativeLayout_TextView.addView(mTextView, layout4_tv);
			
			if (mRelativeLayout_ImageView == null) {
				mRelativeLayout_ImageView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Iv = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Iv.addRule(CENTER_HORIZONTAL);
				addView(mRelativeLayout_ImageView, layoutParams_Iv);
			}
			mRelativeLayout_ImageView.removeAllViews();
			mRelativeLayout_ImageView.addView(mImageView);
			setGravity(Gravity.CENTER);
			break;
			
			// 文字和按钮居左、文字在上
		case TEXT_ALINE_LEFT_AND_TOP:
			
			if (mRelativeLayout_ImageView == null) {
				mRelativeLayout_ImageView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Iv = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Iv.addRule(CENTER_IN_PARENT);
				addView(mRelativeLayout_ImageView, layoutParams_Iv);
			}
			mRelativeLayout_ImageView.removeAllViews();
			mRelativeLayout_ImageView.addView(mImageView);
			
			if (mRelativeLayout_TextView == null) {
				mRelativeLayout_TextView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Tv.addRule(CENTER_IN_PARENT);
				addView(mRelativeLayout_TextView, layoutParams_Tv);
			}
			LayoutParams layout5_tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// 位置校准，因按钮和文字长度不一样，按钮和文字整体围绕相对居中，文字和按钮的间距适中(左上角形式的)
			int text_right5 = (int)(mWidth_iv - (mWidth_iv / 2 - mWidth_tv / 2));
			int text_bottom5 = (int) (mHeight_iv - (mHeight_iv / 2 - mHeight_tv / 2));
			layout5_tv.setMargins(0, 0, text_right5,
					text_bottom5);
			mRelativeLayout_TextView.removeAllViews();
			mRelativeLayout_TextView.addView(mTextView, layout5_tv);

			break;
			// 文字和按钮居右、文字在上
		case TEXT_ALINE_RIGHT_AND_TOP:
			if (mRelativeLayout_ImageView == null) {
				mRelativeLayout_ImageView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Iv = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Iv.addRule(CENTER_IN_PARENT);
				addView(mRelativeLayout_ImageView, layoutParams_Iv);
			}
			mRelativeLayout_ImageView.removeAllViews();
			mRelativeLayout_ImageView.addView(mImageView);
			
			if (mRelativeLayout_TextView == null) {
				mRelativeLayout_TextView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Tv.addRule(CENTER_IN_PARENT);
				addView(mRelativeLayout_TextView, layoutParams_Tv);
			}
			LayoutParams layout6_tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Same offsets as the upper-left case, but the width offset becomes a left margin, so
			// the text moves toward the upper right of the image.
			int text_left6 = (int)(mWidth_iv - (mWidth_iv / 2 - mWidth_tv / 2));
			int text_bottom6 = (int) (mHeight_iv - (mHeight_iv / 2 - mHeight_tv / 2));
			layout6_tv.setMargins(text_left6, 0, 0, text_bottom6);
			mRelativeLayout_TextView.removeAllViews();
			mRelativeLayout_TextView.addView(mTextView, layout6_tv);

			break;
			// 文字和按钮居左、文字在下
		case TEXT_ALINE_LEFT_AND_BOTTOM:
			text_w = (int) (mWidth_iv + mWidth_tv);
			if(text_w < DensityUtils.dp2px(mContext, 44))
				text_w = DensityUtils.dp2px(mContext, 44);
			
			if (mRelativeLayout_ImageView == null) {
				mRelativeLayout_ImageView = new RelativeLayout(mContext);
				// Only this corner case gives the image holder a fixed text_w by 50dp size, with
				// the image centered inside it.
				LayoutParams layoutParams_Iv = new LayoutParams(text_w, DensityUtils.dp2px(mContext, 50));
				layoutParams_Iv.addRule(CENTER_IN_PARENT);
				addView(mRelativeLayout_ImageView, layoutParams_Iv);
			}
			LayoutParams layout7_iv = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layout7_iv.addRule(CENTER_IN_PARENT);
			mRelativeLayout_ImageView.removeAllViews();
			mRelativeLayout_ImageView.addView(mImageView, layout7_iv);
			
			if (mRelativeLayout_TextView == null) {
				mRelativeLayout_TextView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Tv.addRule(CENTER_IN_PARENT);
				addView(mRelativeLayout_TextView, layoutParams_Tv);
			}
			LayoutParams layout7_tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// text_left7 is used as a right margin and text_top7 as a top margin, placing the text
			// toward the lower left; this code also gets the message background set at the start
			// of the method.
			int text_left7 = (int)(mWidth_iv - (mWidth_iv / 2 - mWidth_tv / 2));
			int text_top7 = (int) (mHeight_iv - (mHeight_iv / 2 - mHeight_tv / 2));
			layout7_tv.setMargins(0, text_top7, text_left7, 0);
			mRelativeLayout_TextView.removeAllViews();
			mRelativeLayout_TextView.addView(mTextView, layout7_tv);
			
			break;
			// 文字和按钮居右、文字在下
		case TEXT_ALINE_RIGHT_AND_BOTTOM:
			if (mRelativeLayout_ImageView == null) {
				mRelativeLayout_ImageView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Iv = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Iv.addRule(CENTER_IN_PARENT);
				addView(mRelativeLayout_ImageView, layoutParams_Iv);
			}
			mRelativeLayout_ImageView.removeAllViews();
			mRelativeLayout_ImageView.addView(mImageView);

			if (mRelativeLayout_TextView == null) {
				mRelativeLayout_TextView = new RelativeLayout(mContext);
				LayoutParams layoutParams_Tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_Tv.addRule(CENTER_IN_PARENT);
				addView(mRelativeLayout_TextView, layoutParams_Tv);
			}
			LayoutParams layout8_tv = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The same half-size offsets become left and top margins, moving the text toward the
			// lower right of the centered image.
			int text_left8 = (int)(mWidth_iv - (mWidth_iv / 2 - mWidth_tv / 2));
			int text_top8 = (int) (mHeight_iv - (mHeight_iv / 2 - mHeight_tv / 2));
			layout8_tv.setMargins(text_left8, text_top8, 0, 0);
			mRelativeLayout_TextView.removeAllViews();
			mRelativeLayout_TextView.addView(mTextView, layout8_tv);

			break;

		// Unknown codes change no layout, though the measured size fields above have already been
		// updated.
		default:
			break;
		}
	}
	
}
