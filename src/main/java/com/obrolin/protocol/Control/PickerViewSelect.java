/*
 * Shows a single-column option picker and sends the chosen item to page script. Run() calls
 * show(), which decodes the datasource and menus strings and parses them as JSON lists. It then
 * builds the dialog with the first two menus as confirm and cancel buttons, preselects the index
 * given by initialdata, and attaches the item list. On confirm, the selected item is serialized to
 * JSON, written into the first menu's callback template, and executed.
 */
package com.obrolin.protocol.Control;

import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.PickerMenusBean;
import com.obrolin.bean.PickerSelectBean;
import com.obrolin.util.Base64Util;
import com.obrolin.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项选择器
 */
public class PickerViewSelect extends ProtocolControl {

    private final static String TAG = "PickerViewSelect";
    private String text;//标题
    private String fontsize;//字体大小
    private String textcolor;//字体颜色
    /**
     * The constructor sets this to 1, but show() always overwrites it with the parsed initialdata.
     */
    private int mSelIndex;//初始选中项索引
    /**
     * Holds a zero-based index as text, so the default "0" preselects the first item. It must
     * parse as an integer.
     */
    private String initialdata;//初始选中项
    private String datasource;//数据源
    private String jsCallback;//回调
    private String menus; //菜单


    private ArrayList<PickerSelectBean> mDatasourceList;
    private ArrayList<PickerMenusBean> mMenusList;
    public PickerViewSelect(BaseActivity activity, String protocolStr) {
        super(activity, protocolStr);
        this.text = "";
        this.fontsize = "12"; //默认字体大小
        this.textcolor = "000000";//默认字体颜色
        this.initialdata = "0";//初始选中项
        this.mSelIndex = 1; //初始化选中项
    }

    @Override
    public void Run() {
        super.Run();
        show();

    }


    private void show(){

        datasource = Base64Util.decryptStr(datasource);
        Trace.getTracer().d(TAG, "datasource -|: "+ datasource);
        menus = Base64Util.decryptStr(menus);
        Trace.getTracer().d(TAG, "menus -|: "+ menus);


        mDatasourceList = new Gson().fromJson(datasource, new TypeToken<List<PickerSelectBean>>(){}.getType());
        mMenusList = new Gson().fromJson(menus, new TypeToken<List<PickerMenusBean>>(){}.getType());
        //初始化选中项
        mSelIndex = Integer.parseInt(initialdata);
        Trace.getTracer().d(TAG, "mSelIndex -|: "+ mSelIndex);
        // Only options1 is used, because a single list is attached and options1 indexes it
        // directly.
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    Trace.getTracer().d(TAG, "options1 -|: "+ options1);
                    Trace.getTracer().d(TAG, "mDatasourceList.get(options1) -|: "+ mDatasourceList.get(options1).getPickerViewText());
                    Trace.getTracer().d(TAG, "jsCallback -|: "+ mMenusList.get(0).jsCallBack);
                    // As in the date picker, the first menu entry's callback replaces any value
                    // stored through setjscallback.
                    jsCallback = mMenusList.get(0).jsCallBack;
                    if (jsCallback != null) {
                        // The whole PickerSelectBean at the chosen index is serialized into the
                        // "#pickview#" slot.
                        String jsData = jsCallback.replace("#pickview#", new Gson().toJson(mDatasourceList.get(options1)));
                        Trace.getTracer().d(TAG, "单项选择器 -|: "+ jsData);
                        exeJsCallBack(jsData);
                    }
                }
            }).setTitleText(text)
                .setTitleSize(Integer.parseInt(fontsize))
                .setTitleColor(Color.parseColor("#" + textcolor))
                .setSubmitText(mMenusList.get(0).text)
                .setCancelText(mMenusList.get(1).text)
                .setSubCalSize(Integer.parseInt(mMenusList.get(0).fontSize))
                .setSubmitColor(Color.parseColor("#" + mMenusList.get(0).textColor))
                .setSelectOptions(mSelIndex)
                .build();

        // The items are attached after build(), and the dialog is shown only once they are in
        // place.
        optionsPickerView.setPicker(mDatasourceList);
        optionsPickerView.show();
    }

    public void settext(String text) {
        this.text = text;
    }

    public void setfontsize(String fontsize) {
        this.fontsize = fontsize;
    }

    public void settextcolor(String textcolor) {
        this.textcolor = textcolor;
    }



    public void setinitialdata(String initialdata) {
        this.initialdata = initialdata;
    }

    public void setdatasource(String datasource) {
        this.datasource = datasource;
    }

    public void setjscallback(String jscallback) {
        this.jsCallback = jscallback;
    }

    public void setmenus(String menus) {
        this.menus = menus;
    }
}
