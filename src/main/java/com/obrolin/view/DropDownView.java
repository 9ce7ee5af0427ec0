package com.obrolin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrolin.adapter.DropDownListAdapter;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.MenusBean;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Base64Util;
import com.obrolin.util.DensityUtils;
import com.obrolin.util.UIUtil;

import java.util.List;

/**
 * 下拉框控件
 */

public class DropDownView {

    private View view;// 下拉框View
    public PopupWindow popupWindow;//下拉框弹出窗口
    /**
     * Guards the layout listener, which stays registered and fires on every layout pass, so the
     * popup is built only once.
     */
    private boolean isCreate = true;
    private DropDownListAdapter adapter;//adapter
    /**
     * Pixel tolerance for treating the anchor as horizontally centred: its centre may lie this far
     * either side of the screen centre.
     */
    private int errorScrren=2;
    private BaseActivity activity;

    int listViewWidth;

    /**
     * 构造下拉框
     *
     * @param view      选项控件
     * @param dropText  下拉数据
     * @param activity  当前Activity
     */
    public DropDownView(BaseActivity activity, View view, String dropText) {
        this.activity=activity;
        this.view = view;
        // The build waits for layout because the anchor's size and screen location are only known
        // once it has been measured and placed.
        startCreateDropDownView(dropText);
    }

    /**
     * 添加树形监听器，获取各个元素的位置
     *
     * @param data 下拉数据
     */
    public void startCreateDropDownView(final String data) {
        ((ImageButtonView) view)
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (isCreate) {
                                    createDropDownLayout(data);
                                }
                                isCreate = false;
                            }
                        });
    }

    /**
     * 开始构造下拉框
     */
    public void createDropDownLayout(final String data) {

        // Null when decoding or parsing fails, since getData catches the exception.
        final List<MenusBean> list = getData(data);

        adapter = new DropDownListAdapter(activity.getApplication(), list);
        // Must be set before createListView and createTagView run, because the centred and
        // right-half cases in getDropDownPosition subtract listViewWidth.
        listViewWidth = adapter.getListViewWidth();

        //PopupWindow中的view
        RelativeLayout popWindownLayout=new RelativeLayout(activity.getApplication());
        popWindownLayout.setBackgroundColor(Color.parseColor("#11000000"));
        //设置view获取焦点
        popWindownLayout.setFocusable(true);
        popWindownLayout.setFocusableInTouchMode(true);

        ListView  lvView=createListView();
        View tagView=createTagView(activity.getApplication());
        popWindownLayout.addView(tagView);
        popWindownLayout.addView(lvView);

        lvView.setAdapter(adapter);

        // The window covers the whole device, so child margins act as screen coordinates and the
        // background catches touches anywhere outside the list.
        popupWindow=new PopupWindow(popWindownLayout,  DensityUtils.getDeviceWidth( activity.getApplication()),  DensityUtils.getDeviceHeight( activity.getApplication()));

        popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
        popupWindow.setFocusable(true);// 获取焦点
        // Any touch reaching the background closes the window; returning false leaves the event
        // unconsumed.
        popWindownLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        lvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Items without an eventString only close the menu.
                if(list.get(position).eventString!=null){
                    String data=list.get(position).eventString;
                    if(data.startsWith("gjj://")){
                        BaseProtocol.getBaseProtocol(activity, data);
                    }
                    else {
                        activity.mWebView.loadUrl("javascript:" + data);
                    }
                }
            }
        });
    }

    /**
     * 创建listview
     */
    private ListView createListView() {
        //listview
        ListView lvView=new ListView(activity.getApplication());
        lvView.setVerticalFadingEdgeEnabled(true);//设置垂直渐滑效果
        lvView.setDividerHeight(0);
        // Width and height come from the adapter; slots [3] and [4] of the position array give the
        // list's left and top margins.
        RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(adapter.getListViewWidth(), adapter.getListViewHeight());
        int[] dropDownPosition = getDropDownPosition(view);
        lvParams.leftMargin=dropDownPosition[3];
        lvParams.topMargin=dropDownPosition[4];
        lvView.setLayoutParams(lvParams);
        // View.setBackground exists only from API 16, so older devices keep the default list
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setColor(Color.WHITE);
            gd.setCornerRadius(10);
            lvView.setBackground(gd);
        }
        return lvView;
    }

    /**
     * 创建View作为Tag
     */
    private View createTagView(Context context) {
        int[] dropDownPosition = getDropDownPosition(view);
        TriangularView triangularView=new TriangularView(context);
        // The marker is as wide as the anchor and half as tall, placed by slots [1] and [2].
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight()/2);
        params.setMargins(dropDownPosition[1], dropDownPosition[2], 0, 0);
        triangularView.setLayoutParams(params);
        return triangularView;
    }


    /**
     * 获取数据
     */
    private List<MenusBean> getData(String data) {
        List<MenusBean> menusBean = null;

        try {
            //解密
            String s = Base64Util.decryptStr(data);
            //将json字符串转成实体
            menusBean = new Gson().fromJson(s, new TypeToken<List<MenusBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menusBean;
    }


    /**
     * 获取下拉框的位置
     */
    private int[] getDropDownPosition(View btnView) {
        // Slots: [0] case code (0 centred, 1 left half, 2 right half), [1]/[2] marker left/top,
        // [3]/[4] list left/top. When the anchor's top lies in the lower half of the screen
        // nothing is filled and every slot stays 0.
        int[] dropDownPosition = new int[5];
        int screenWidth = DensityUtils.getDeviceWidth(activity.getApplication());
        int screenHight = DensityUtils.getDeviceHeight(activity.getApplication());
        int[] locationOnScreen = UIUtil.getViewLocationOnScreen(btnView);
        int statusBarHight = DensityUtils.getStatusBarHight(activity.getApplication());
        int viewWidth=btnView.getMeasuredWidth();
        int viewHight=btnView.getMeasuredHeight();
        // Anchor bottom measured below the status bar, e.g. y=100, height 80, status bar 60 gives
        // 120; the marker then starts a quarter of the anchor height higher, at 100.
        int viewBottomHeight=locationOnScreen[1]+viewHight-statusBarHight;
        //在上半屏
        if(locationOnScreen[1]<screenHight/2){
            //在正中间
            if(screenWidth/2>=locationOnScreen[0]+viewWidth/2-errorScrren
                    &&screenWidth/2<=locationOnScreen[0]+viewWidth/2+errorScrren){
                // Example: on a 1080-wide screen an anchor at x=500 with width 80 has its centre
                // at 540, inside 538..542, so a 400-wide list is centred and starts at 340.
                dropDownPosition[0]=0;
                dropDownPosition[1]=locationOnScreen[0];
                dropDownPosition[2]=(viewBottomHeight-viewHight/4);
                dropDownPosition[3]=screenWidth/2-listViewWidth/2;//listView距离左部距离

                dropDownPosition[4]=viewBottomHeight;
            }
            //在左半屏
            else if(locationOnScreen[0]<screenWidth/2){
                dropDownPosition[0]=1;
                dropDownPosition[1]=locationOnScreen[0];
                dropDownPosition[2]=viewBottomHeight-viewHight/4;
                // Left half: the list's left edge lines up with the anchor's left edge.
                dropDownPosition[3]=locationOnScreen[0];
                dropDownPosition[4]=viewBottomHeight;
            }
            //在右半屏
            else {
                dropDownPosition[0]=2;
                dropDownPosition[1]=locationOnScreen[0];
                dropDownPosition[2]=viewBottomHeight-viewHight/4;
                // Right half: the list's right edge lines up with the anchor's right edge, e.g.
                // x=900, width 100, list 400 gives 600.
                dropDownPosition[3]=locationOnScreen[0]+viewWidth-listViewWidth;
                dropDownPosition[4]=viewBottomHeight;
            }
        }
        Log.e("TAG","dropDownPosition[0]----"+dropDownPosition[0]+
                "dropDownPosition[1]----"+dropDownPosition[1]+
                "dropDownPosition[2]----"+dropDownPosition[2]+
                "dropDownPosition[3]----"+dropDownPosition[3]+
                "dropDownPosition[4]----"+dropDownPosition[4]+
                "locationY"+locationOnScreen[1]+
                "statusBarHight"+statusBarHight);
        return dropDownPosition;
    }
}
