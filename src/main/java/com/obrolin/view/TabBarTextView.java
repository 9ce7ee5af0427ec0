/*
 * Builds one tab-bar cell: an inner RelativeLayout centered in this view holds a label TextView
 * with an icon drawn above its text, plus a red badge TextView pinned to the inner layout's
 * top-right corner. The constructor creates both views and loads the icon by name through
 * reflection on R.mipmap. It then calls setTvPosition, which makes the badge square and sets the
 * inner layout's width to label width plus badge width plus 3dp. setTvRedPointNum changes the
 * badge text and background, then runs setTvPosition again. setText changes the label only and
 * does not recompute the widths.
 */
package com.obrolin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrolin.R;
import com.obrolin.util.DensityUtils;

import java.lang.reflect.Field;

/**
* 自定义TabBarTextView
*/
public class TabBarTextView extends RelativeLayout{
    /**
     * Badge text; null means no count is shown, and then setTvPosition keeps the default badge
     * size.
     */
    public  String reaPointNum;
    public int totalWidth;
    /**
     * Label width in pixels; stays 40 when contentText is null.
     */
    public int tvContendWidth = 40;
    /**
     * Badge side in pixels; reset to 30 when the count is cleared.
     */
    public int redPointWidth = 30;
    /**
     * Stays 0 until a count is set, so it only matters once reaPointNum is non-null.
     */
    public int redPointHeight;
    public Context context;
    public TextView tvContend;
    public TextView tvRedPoint;
    public String contentText;
    RelativeLayout relativeLayout;
    /**
     *
     * @param context
     * @param contentText  显示的文字内容
     * @param picName  图片的名称
     */
    public TabBarTextView(Context context, String contentText, String picName) {
        super(context);
        this.context = context;
        this.contentText = contentText;
        relativeLayout=new RelativeLayout(context);
        relativeLayout.setClickable(false);
        // The width set here is replaced by setTvPosition with the computed totalWidth.
        RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        addView(relativeLayout,rlp);
        //文字
        tvContend = new TextView(context);
        tvContend.setText(contentText);
        //红点
        tvRedPoint = new TextView(context);
        // The icon is attached before the label is added to the layout; this call also requests a
        // layout.
        setImageResource(picName);
        RelativeLayout.LayoutParams tlp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvContend.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(),5));
        tvContend.setGravity(Gravity.CENTER);
        relativeLayout.addView(tvContend,tlp);
        RelativeLayout.LayoutParams tnlp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tnlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Pushes the badge 5dp down from the inner layout's top edge.
        tnlp.setMargins(0,DensityUtils.dp2px(getContext(),5),0,0);
        tvRedPoint.setTextColor(Color.WHITE);
        tvRedPoint.setGravity(Gravity.CENTER);
        tvRedPoint.setTextSize(12);
        relativeLayout.addView(tvRedPoint,tnlp);
        // Must run after both children are added with layout params, because it writes directly
        // into tvRedPoint's and relativeLayout's LayoutParams.
        setTvPosition();
    }

    public void setTvPosition() {
        ///////////  计算宽度  ////////////////////
        if(contentText !=null ){
            // Measures only the text in pixels with the label's own paint; the icon sits above the
            // text, so it adds no width.
            tvContendWidth = (int) tvContend.getPaint().measureText(contentText);
        }
        if(reaPointNum!=null){
            // Adds 5 px of slack around the digits.
            redPointWidth=(int)tvRedPoint.getPaint().measureText(reaPointNum)+5;
            // Uses font height (descent minus ascent) plus 5 px, so the badge fits one line of
            // 12sp text.
            redPointHeight=(int) (tvRedPoint.getPaint().descent()-tvRedPoint.getPaint().ascent()+5);
        }

        //保持1：1
        if(redPointHeight>redPointWidth)
        {
            redPointWidth=redPointHeight;
        }
        // Width and height both use redPointWidth, so the badge is square and its rounded
        // background can draw as a circle.
        tvRedPoint.getLayoutParams().width = redPointWidth;
        tvRedPoint.getLayoutParams().height = redPointWidth;
        // For example, a 40 px label, a 30 px badge and 3dp at density 2 (6 px) give 76 px.
        totalWidth = tvContendWidth + redPointWidth + DensityUtils.dp2px(getContext(),3);
        relativeLayout.getLayoutParams().width =totalWidth;
        requestLayout();
    }

    /**
     * 重新设置 TextView的内容
     *
     * @param text
     */
    public void setText(String text) {
        this.contentText = text;
        tvContend.setText(this.contentText);
    }

    @SuppressWarnings("deprecation")
    public void setImageResource(String picName) {
        try {
            Field f; // 按名称查找R.mipmap下的资源
            // getField throws if no mipmap has that name; the catch below then leaves the label
            // without an icon.
            f = R.mipmap.class.getField(picName);
            // The field is static, so Field.getInt ignores its object argument and returns the
            // resource id.
            int dwNum = f.getInt(f.getModifiers());
            Drawable mTVDrawable = getResources().getDrawable(dwNum);
            // setCompoundDrawables draws with the drawable's bounds, so they must be set to its
            // intrinsic minimum size first.
            mTVDrawable.setBounds(0, 0, mTVDrawable.getMinimumWidth(), mTVDrawable.getMinimumHeight());
            tvContend.setCompoundDrawables(null, mTVDrawable, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestLayout();
    }

    /**
     * 设置红点数量
     */
    public void setTvRedPointNum(int num){
        // Zero clears the badge and restores the default size; any other value, even a negative
        // one, is shown as text.
        if(num==0)
        {
            redPointWidth=30;
            redPointHeight=0;
            reaPointNum=null;
            tvRedPoint.setText("");
        }
        else{
            reaPointNum=String.valueOf(num);
            tvRedPoint.setText(reaPointNum);
        }
        GradientDrawable gd=new GradientDrawable();
        gd.setCornerRadius(redPointWidth);
        gd.setColor(Color.RED);
        // A new GradientDrawable is built on each call, so badges never share background state.
        tvRedPoint.setBackground(gd);
        // Re-measures so the badge and the inner layout's width follow the new digit count.
        setTvPosition();
    }
}
