/*
 * Shows a year-month-day picker dialog and reports the chosen date to page script. The caller
 * fills the fields through the lowercase setters, and Run() then calls show(). show() decodes the
 * menus JSON, builds the dialog from the title settings and the first two menu entries, and sets
 * the starting date. When the user confirms, the date is turned into a JSTimeBean and written into
 * the first menu's callback template, which exeJsCallBack then runs.
 */
package com.obrolin.protocol.Control;

import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.JSTimeBean;
import com.obrolin.bean.PickerMenusBean;
import com.obrolin.util.Base64Util;
import com.obrolin.util.Trace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间选择器
 */
public class PickerViewDate extends ProtocolControl {

    private final static String TAG = "PickerViewDate";
    private String text;//标题
    private String fontsize;//字体大小
    private String textcolor;//字体颜色
    private String initialdata;//初始选中日期
    private String jsCallback;//回调
    private String menus; //菜单

    //其他属性
    private boolean[] type ={true, true, true, false, false, false};//类型 年月日 时分秒

    /**
     * Decoded menu entries: index 0 supplies the confirm label, style and callback, and index 1
     * the cancel label, so at least two entries are needed.
     */
    private ArrayList<PickerMenusBean> mMenusList;
    /**
     * The pieces of initialdata split on '-', with year, month and day expected in positions 0, 1
     * and 2.
     */
    private String[] mSplit;
    private List<String> mDateList;
    private String mYear;
    private String mMonth;
    private String mDay;

    /**
     * Default title is empty, default size is "12" and default colour is "000000", which becomes
     * opaque black once show() prefixes '#'.
     */
    public PickerViewDate(BaseActivity activity, String protocolStr) {
        super(activity, protocolStr);
        this.text = "";
        this.fontsize = "12";//默认字体大小
        this.textcolor = "000000";//默认字体颜色
    }

    @Override
    public void Run() {
        super.Run();

        show();
    }

    /**
     * Every input must parse: fontsize and the first menu's fontSize as integers, the colours as
     * hex, and initialdata (when set) as three numeric parts.
     */
    private void show() {
        menus = Base64Util.decryptStr(menus);
        Trace.getTracer().d(TAG, "menus -|: "+ menus);
        mMenusList = new Gson().fromJson(menus, new TypeToken<List<PickerMenusBean>>(){}.getType());

        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here and 11 below are January and December, which
        // limits the picker to the years 2000 through 2049.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2049, 11, 31);

        final TimePickerView timePickerView = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Trace.getTracer().d(TAG, "date -|: "+ date);
                Trace.getTracer().d(TAG, "jsCallback -|: "+ mMenusList.get(0).jsCallBack);
                // The callback comes from the first menu entry and replaces any value stored
                // earlier through setjscallback.
                jsCallback = mMenusList.get(0).jsCallBack;
                if (jsCallback != null) {
                    JSTimeBean jsTimeBean = new JSTimeBean();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // Formatting as yyyy-MM-dd and splitting gives zero-padded parts, so March 5
                    // reports month "03" and day "05".
                    final String[] splitArr = sdf.format(date).split("-");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // DAY_OF_WEEK counts Sunday as 1, so subtracting one reports Sunday as "0" and
                    // Saturday as "6".
                    jsTimeBean.setWeekday((calendar.get(Calendar.DAY_OF_WEEK) -1) +"");
                    Trace.getTracer().d(TAG, "splitArr -|: "+ splitArr[0]);
                    Trace.getTracer().d(TAG, "splitArr -|: "+ splitArr[1]);
                    Trace.getTracer().d(TAG, "splitArr -|: "+ splitArr[2]);
                    jsTimeBean.setYear(splitArr[0]);
                    jsTimeBean.setMonth(splitArr[1]);
                    jsTimeBean.setDay(splitArr[2]);
                    // Every "#pickview#" in the template is replaced with the bean's JSON before
                    // the script runs.
                    String jsData = jsCallback.replace("#pickview#", new Gson().toJson(jsTimeBean));
                    Trace.getTracer().d(TAG, "时间选择器 -|: "+ jsData);
                    exeJsCallBack(jsData);
                }
            }
        })
                .setTitleText(text)
                .setTitleSize(Integer.parseInt(fontsize))
                .setTitleColor(Color.parseColor("#" + textcolor))
                .setSubmitText(mMenusList.get(0).text)
                .setCancelText(mMenusList.get(1).text)
                .setSubCalSize(Integer.parseInt(mMenusList.get(0).fontSize))
                .setSubmitColor(Color.parseColor("#" + mMenusList.get(0).textColor))
                .setType(type)
                .setLabel("年","月","日","","","")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setRangDate(startDate, endDate)
                .build();

        //初始选中日期
        if (initialdata != null) {
            mSplit = initialdata.split("-");
            mDateList = Arrays.asList(mSplit);
            mYear = mDateList.get(0);
            mMonth = mDateList.get(1);
            mDay = mDateList.get(2);
            // The month string is one-based while Calendar months are zero-based, so "3" becomes
            // index 2.
            timePickerView.setDefaultDate(Integer.parseInt(mYear),
                            Integer.parseInt(mMonth) - 1, Integer.parseInt(mDay));
        } else {
            // With no initial date, the picker opens on the current date captured at the start of
            // show().
            timePickerView.setDate(selectedDate);
        }

        timePickerView.show();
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

    public void setjscallback(String jscallback) {
        this.jsCallback = jscallback;
    }

    public void setmenus(String menus) {
        this.menus = menus;
    }
}
