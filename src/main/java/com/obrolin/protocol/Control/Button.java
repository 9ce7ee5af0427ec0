package com.obrolin.protocol.Control;

import android.view.View;

import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Base64Util;
import com.obrolin.util.Trace;
import com.obrolin.view.ImageButtonView;

public class Button extends ProtocolControl {
    private static final String TAG = "Button";
    protected String mText;
    protected String mTextColor;
    protected String mTextBackgroundcolor;
    protected String mTextAlpha;
    protected String mTextAlignment;
    protected String mForeImageAlignment;
    protected String mForeImage;
    protected String mFontSize;
    protected String mFontWeight;
    protected String mIsHidden;
    /**
     * This field hides the static mTag of BaseProtocol, so within this class mTag means the
     * button's tag parameter.
     */
    protected String mTag;
    protected String mFrame;
    protected String mBackgroundColor;
    protected String mEventstring;

    public Button(BaseActivity activity, String str) {
        super(activity, str);
    }

    @Override
    public void Run() {
        // The view is obtained before anything else so it exists when attributes are applied.
        view = createOrFindView();
        Trace.getTracer().d(TAG, "view - " + view);
        super.Run();
        // The m* fields are filled only through the set* methods, so this step must come after
        // super.Run() has done the parameter assignment.
        setViewAttributes();
        // Layout is applied only when isFind is false, so a reused view keeps its earlier
        // arrangement.
        if (!isFind)
            setViewPosition();
    }

    /*
        创建Button
     */
    @Override
    public View createView() {
        return new ImageButtonView(activity);
    }

    /*
        给View设置属性
     */
    protected void setViewAttributes() {
        if (mText != null) {
            try {
                Trace.getTracer().d("mTextView", "mText - " + mText);
                ((ImageButtonView) view).setTextView_Text(mText);
            } catch (NumberFormatException e) {
                ((ImageButtonView) view).setTextView_Text(mText);
            }
        }
        // With no textcolor parameter the colour is reset to "ffffff" on every run, including on a
        // reused view.
        if (mTextColor != null)
            ((ImageButtonView) view).setTextView_TextColor(mTextColor);
        else
            ((ImageButtonView) view).setTextView_TextColor("ffffff");

        if (mTextBackgroundcolor != null)
            ((ImageButtonView) view).setTextView_TextBackgroundColor(mTextBackgroundcolor);
        if (mFontSize != null)
            ((ImageButtonView) view).setTextView_TextSize(mFontSize);
        if (mFontWeight != null)
            ((ImageButtonView) view).setTextView_TextBold(mFontWeight);
        if (mTextAlpha != null)
            ((ImageButtonView) view).setTextView_TextAlpha(mTextAlpha);
        if (mForeImage != null)
            ((ImageButtonView) view).setImageView_ImageResource(mForeImage);
        if (mBackgroundColor != null) {
            ((ImageButtonView) view).setImageButtonView_BackgroundColor(mBackgroundColor);
        }

        if (mEventstring != null) {
            // 解密 mEventstring
            final String decodeStr = Base64Util.decryptStr(mEventstring);
            ((ImageButtonView) view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Trace.getTracer().d(TAG, "decodeStr - " + decodeStr);
                    if (decodeStr.startsWith("gjj://"))
                        BaseProtocol.getBaseProtocol(activity, decodeStr);
                    else
                        exeJsCallBack(decodeStr);
                }
            });
        }

        if (mIsHidden != null && view != null) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so values like "1"
            // or "yes" make the view visible.
            if (Boolean.parseBoolean(mIsHidden)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * css位置布局操作
     */
    protected void setViewPosition() {
        Trace.getTracer().d(TAG, "textalignment - " + mTextAlignment);
        Trace.getTracer().d(TAG, "foreimagealignment - " + mForeImageAlignment);
        // 判断文字和图片的相对位置
        String text = mSerMap.getHashTable().get("text");
        String image = mSerMap.getHashTable().get("foreimage");
        String text_Position = mSerMap.getHashTable().get("textalignment");
        String image_Position = mSerMap.getHashTable().get("foreimagealignment");
        // 未给对齐方式时默认文字居左、图片居右
        if (text_Position == null) text_Position = "textleft";
        if (image_Position == null) image_Position = "imageright";
        // 当文字 图片都存在时是相对位置
        if (text != null && image != null) {
            // Only these eight text/image pairs are recognised; any other pair, such as textup
            // with imageleft, leaves the arrangement unchanged.
            if (text_Position.equals("textleft") && image_Position.equals("imageright")) {
                Trace.getTracer().d(TAG, "1");
                ((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_LEFT);
            } else if (text_Position.equals("textright") && image_Position.equals("imageleft")) {
                Trace.getTracer().d(TAG, "2");
                ((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_RIGHT);
            } else if (text_Position.equals("textup") && image_Position.equals("imagedown")) {
                Trace.getTracer().d(TAG, "3");
                ((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_TOP);
            } else if (text_Position.equals("textdown") && image_Position.equals("imageup")) {
                Trace.getTracer().d(TAG, "4");
                ((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_BOTTOM);
            } else if (text_Position.equals("textleft") && image_Position.equals("imageup")) {
                Trace.getTracer().d(TAG, "5");
                ((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_LEFT_AND_TOP);
            } else if (text_Position.equals("textright") && image_Position.equals("imageright")) {
                Trace.getTracer().d(TAG, "6");
                ((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_RIGHT_AND_TOP);
            } else if (text_Position.equals("textleft") && image_Position.equals("imagedown")) {
                Trace.getTracer().d(TAG, "7");
                ((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_LEFT_AND_BOTTOM);
            } else if (text_Position.equals("textright") && image_Position.equals("imagedown")) {
                Trace.getTracer().d(TAG, "8");
                ((ImageButtonView) view).setView_Position(ImageButtonView.TEXT_ALINE_RIGHT_AND_BOTTOM);
            }
        }
        // 当图片不存在时，直接显示文字
        else if (text != null && image == null) {
            Trace.getTracer().d(TAG, 0 + "");
            ((ImageButtonView) view).setView_Position(ImageButtonView.NO_IMAGE);
        }
        // 当文字不存在时，直接显示图片
        else if (text == null && image != null) {
            // If neither key is present, no branch runs and no arrangement call is made.
            Trace.getTracer().d(TAG, 9 + "");
            ((ImageButtonView) view).setView_Position(ImageButtonView.NO_TEXT);
        }
    }

    /**
     * Each setter is named "set" plus a lowercase key so exeAssignment finds it by reflection,
     * e.g. key "textcolor" calls settextcolor. Being protected, they are reached through
     * setAccessible, and each only stores the raw string for later steps.
     */
    protected void settext(String str) {
        mText = str;
    }

    protected void settextcolor(String str) {
        mTextColor = str;
    }

    protected void settextbackgroundcolor(String str) {
        mTextBackgroundcolor = str;
    }

    protected void settextalignment(String str) {
        mTextAlignment = str;
    }

    protected void setforeimagealignment(String str) {
        mForeImageAlignment = str;
    }

    protected void setforeimage(String str) {
        mForeImage = str;
    }

    protected void setfontsize(String str) {
        mFontSize = str;
    }

    protected void setfontweight(String str) {
        mFontWeight = str;
    }

    protected void setishidden(String str) {
        mIsHidden = str;
    }

    protected void settag(String str) {
        mTag = str;
    }

    protected void setframe(String str) {
        mFrame = str;
    }

    protected void settextalpha(String str) {
        mTextAlpha = str;
    }

    protected void setbackgroundcolor(String str) {
        mBackgroundColor = str;
    }

    /**
     * The stored string is still encrypted; setViewAttributes decrypts it before building the
     * click action.
     */
    protected void seteventstring(String str) {
        mEventstring = str;
    }
}
