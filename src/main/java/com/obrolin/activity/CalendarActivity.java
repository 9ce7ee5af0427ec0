/*
 * Shows a month calendar for one project, lets the user step through a fixed list of month strings
 * from mSerMap, and opens a page or a side-panel screen when a day is tapped. onCreate parses the
 * month list and starts on its last entry. requestNetData then loads that month's day data, from
 * the cache or from the network, and requestSkidData loads the side-panel JSON. Both callbacks
 * drop results for a month that is no longer shown. The arrow clicks move mIndex and repeat both
 * requests, and the tap listener reads mCalendarData for the chosen day. onRestart refreshes the
 * selected day and onDestroy removes the cached months.
 */
package com.obrolin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrolin.R;
import com.obrolin.base.BaseActivity;
import com.obrolin.calendar.bean.CalendarBean;
import com.obrolin.calendar.bean.NowDayDataBean;
import com.obrolin.calendar.cache.ConcurrentHashMapCalendar;
import com.obrolin.calendar.view.MonthDateView;
import com.obrolin.config.AppUrl;
import com.obrolin.util.Base64Util;
import com.obrolin.util.HttpsUtils;
import com.obrolin.util.Trace;
import com.obrolin.view.TitleView;

import org.xutils.common.Callback;

import java.util.Calendar;

/**
 * 日历界面
 */
public class CalendarActivity extends BaseActivity {

    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.monthDateView)
    MonthDateView monthDateView;
    @BindView(R.id.ll)
    LinearLayout mLl;
    @BindView(R.id.rl_head_calendar)
    RelativeLayout mRlHeadCalendar;
    @BindView(R.id.date_operator_ll)
    LinearLayout mDateOperatorLl;

    private String mHtmlUrl;
    private Intent mIntent;
    private CalendarBean mCalendarData;
    private String mCallProjectId;
    /**
     * Day of month from getSelDay, which counts from 1, so it is used as list index minus one.
     */
    private int mClickDayPosition;
    private ProgressDialog mProgressDialog;
    /**
     * Raw side-panel JSON; it stays null until the first response arrives, and "scroll" taps are
     * ignored while it is null.
     */
    private String mJsonDataSkid;
    private NowDayDataBean mNowDayDataBean;
    /**
     * Month strings, compared as-is against mCurDate, which is built as year, dash and two-digit
     * month.
     */
    private String[] strDate;
    private String mProjectDate;
    private Calendar mCalendar;
    private int mCurYear;
    private int mCurMonth;
    private int mCurDay;
    private int mIndex = 0; //当前月份在日期数组中的角标
    private String mCurDate; //当前日期
    /**
     * Month data keyed by the same month strings as strDate.
     */
    private ConcurrentHashMapCalendar mCacheCalendar;


    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and binding run before super.onCreate so mRlHeadCalendar is already bound when it
        // is copied into mRL_Head.
        setContentView(R.layout.activity_calendar);
        ButterKnife.bind(this);
        mRL_Head = mRlHeadCalendar;
        mTitleView = new TitleView(this);
        super.onCreate(savedInstanceState);

        mCacheCalendar = new ConcurrentHashMapCalendar();

        // The loading dialog shows at once; only the side-panel callbacks or onDestroy dismiss it.
        initDialog();
        mCallProjectId = mSerMap.getHashTable().get("projectid");

        // The "dates" entry is decoded first and then parsed as a JSON array of strings.
        String dateStr = Base64Util.decryptStr(mSerMap.getHashTable().get("dates"));
        strDate = mGson.fromJson(dateStr, String[].class);

        //获取当前系统日期
        mCalendar = Calendar.getInstance();
        mCurYear = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads 2 and becomes 3.
        mCurMonth = mCalendar.get(Calendar.MONTH) + 1;
        mCurDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        // Pads single-digit months: 3 gives "-03", 11 gives "-11", and 9 still gets a zero because
        // the test is strictly greater than 9.
        if (mCurMonth > 9) {
            mCurDate = mCurYear + "-" + mCurMonth;
        } else {
            mCurDate = mCurYear + "-0" + mCurMonth;
        }

        if (strDate.length > 0) {

            // The view opens on the last month in the list, and today is preselected only if that
            // month is the current one.
            mIndex = strDate.length - 1;
            mProjectDate = strDate[mIndex]; //先选出数组的最后一个元素

            if (mCurDate.equals(mProjectDate)) {
                monthDateView.setSelectYearMonth(mCurYear, mCurMonth, mCurDay);
            }
        } else {
            // With no months given, a one-element list holding the current month is used, and
            // mIndex stays 0.
            Trace.getTracer().d("TAG", "没有日期数组传进，获取当前系统时间");
            monthDateView.setSelectYearMonth(mCurYear, mCurMonth, mCurDay);

            String curDate = mCurDate;
            strDate = new String[]{curDate};
            mProjectDate = strDate[mIndex];
        }


        // The view gets the same list and index so its own month stepping stays in step with
        // mIndex.
        monthDateView.setProjectId(mCallProjectId);
        monthDateView.setStrDate(strDate);
        monthDateView.setIndex(mIndex);

        // The two requests run independently, and either may answer first.
        requestNetData(mCallProjectId, mProjectDate);
        requestSkidData(mProjectDate);

        setOnClickListener(); //设置imageView的点击监听

        monthDateView.setTextView(tv_date);
        initListener();

    }


    /**
     * 获取当前天的数据
     */
    private void requestNowDayDate(String clickDayPosition) {
        String nowDataUrl = AppUrl.calendarDayUrl;
        HttpsUtils.PostCalendar(nowDataUrl, mCallProjectId, clickDayPosition, null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Trace.getTracer().d("onSuccess", "网络请求 - onSuccess -|:" + result);
                mNowDayDataBean = mGson.fromJson(result, NowDayDataBean.class);

                String clickActionType = mNowDayDataBean.getBody().getClickActionType();
                String htmlUrl = mNowDayDataBean.getBody().getHtmlUrl();
                String statusCode = mNowDayDataBean.getBody().getStatusCode();

                //把新的数据替换mCalendarData中的数据（月份数据还没到时不替换）
                if (mCalendarData == null) {
                    return;
                }
                // The day is read from the view's selection at response time; day 5 writes to list
                // index 4.
                mCalendarData.getBody().getDays().get(monthDateView.getSelDay()-1).setClickActionType(clickActionType);
                mCalendarData.getBody().getDays().get(monthDateView.getSelDay()-1).setHtmlUrl(htmlUrl);
                mCalendarData.getBody().getDays().get(monthDateView.getSelDay()-1).setStatusCode(statusCode);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CalendarActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    private void initDialog() {
        // The dialog has no title and cannot be closed by touching outside it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mProgressDialog.setMessage("正在加载中...");
        mProgressDialog.show();
    }


    /**
     * 侧滑界面的数据
     */
    private void requestSkidData(String projectDate) {
        String url = AppUrl.calendarSkidhUrl;
        HttpsUtils.PostCalendar(url, mCallProjectId, projectDate, null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Either side-panel outcome closes the loading dialog, so the first response after
                // a month switch ends it.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Trace.getTracer().d("TAG", "侧滑数据 - " + result);
                // projectDate is the month this request was made for. If the user moved from a
                // "-05" month to "-06" before the reply, the "-05" reply is discarded.
                if (projectDate.equals(CalendarActivity.this.mProjectDate)) { //已切换到别的月份时不覆盖
                    mJsonDataSkid = result;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(CalendarActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 请求月份日历的数据
     */
    private void requestNetData(String projectId, String projectDate) {

        // A cache hit sets mCalendarData at once, with no network call and no loading dialog
        // involvement.
        if (mCacheCalendar.getCache(projectDate) != null) {
            //如果有缓存，从缓存中获取
            mCalendarData = mCacheCalendar.getCache(projectDate);
        } else {
            //没有缓存从网络中去拿，并把结果放在mCacheCalendar中
            String url = AppUrl.calendarMonthUrl;
            HttpsUtils.PostCalendar(url, projectId, projectDate, null, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Trace.getTracer().d("TAG", "onSuccess -|: " + result);
                    CalendarBean calendarData = mGson.fromJson(result, CalendarBean.class);
                    // The result is cached even when it is not shown, so returning to that month
                    // later needs no request.
                    mCacheCalendar.putCache(projectDate, calendarData);
                    if (projectDate.equals(mProjectDate)) { //已切换到别的月份时不覆盖
                        mCalendarData = calendarData;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(CalendarActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });

        }

    }

    private void initListener() {
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                // getSelDay returns 0 when no day is selected, and taps before the month data
                // arrives are ignored.
                if (monthDateView.getSelDay() != 0 && mCalendarData != null) {
                    mClickDayPosition = monthDateView.getSelDay();

                    String nowDate = mCalendarData.getBody().getDays().get(mClickDayPosition - 1).getDate();

                    Trace.getTracer().d("TAG", "nowDate" + nowDate);

                    String urlType = mCalendarData.getBody().getDays().get(mClickDayPosition - 1).getClickActionType();
                    // "html" opens MainActivity with the day's URL under the extra "type".
                    // "scroll" opens CalendarDialogActivity only once side-panel JSON exists. Any
                    // other type does nothing.
                    if (urlType != null) {
                        if (urlType.equals("html")) {
                            mIntent = new Intent(CalendarActivity.this, MainActivity.class);
                            mHtmlUrl = mCalendarData.getBody().getDays().get(mClickDayPosition - 1).getHtmlUrl();
                            mIntent.putExtra("type", mHtmlUrl);
                            startActivity(mIntent);

                        } else if (urlType.equals("scroll") && mJsonDataSkid != null) {
                            mIntent = new Intent(CalendarActivity.this, CalendarDialogActivity.class);
                            mIntent.putExtra("jsonSkidData", mJsonDataSkid);
                            mIntent.putExtra("nowDay", nowDate);
                            startActivity(mIntent);
                        }

                    }
                }
            }
        });
    }

    private void setOnClickListener() {

        //向左点击切换月份
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view moves its month before the bounds check here. At index 0 only the left
                // arrow is greyed, and no request is made.
                monthDateView.onLeftClick();
                if (mIndex == 0) {
                    iv_left.setBackgroundResource(R.mipmap.al1unable);
                } else {
                    iv_right.setBackgroundResource(R.mipmap.ar1);
                    mIndex -= 1;
                    mProjectDate = strDate[mIndex];

                    if (mCurDate.equals(mProjectDate)) {
                        monthDateView.setSelectYearMonth(mCurYear, mCurMonth, mCurDay);
                    }

                    requestNetData(mCallProjectId, mProjectDate);
                    requestSkidData(mProjectDate);
                }
            }
        });

        //向右点击切换月份
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();
                // Stepping right only while a later month exists. With three months at index 1,
                // one click moves to index 2, loads it and then greys the right arrow below.
                if (mIndex < strDate.length - 1) {
                    iv_left.setBackgroundResource(R.mipmap.al1); //先让向左按钮变成可用状态
                    mIndex += 1;
                    mProjectDate = strDate[mIndex];

                    if (mCurDate.equals(mProjectDate)) {
                        monthDateView.setSelectYearMonth(mCurYear, mCurMonth, mCurDay);
                    }

                    requestNetData(mCallProjectId, mProjectDate);
                    requestSkidData(mProjectDate);
                }
                // Checked after the possible step, so the arrow greys on the click that reaches
                // the last month.
                if (mIndex == strDate.length - 1) {
                    iv_right.setBackgroundResource(R.mipmap.ar1unable);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProgressDialog.dismiss();

        // Removes the cache entry for every month in the list.
        for (int i = 0; i < strDate.length; i++) {
            mCacheCalendar.removeCache(strDate[i]); //界面销毁的时候清除各月份的缓存数据
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen, only a selected day is re-fetched, both here and in the view.
        if (monthDateView.getSelDay() != 0) { //选中了某天才刷新该天
            // The day is not zero-padded: a month string ending "-03" with day 7 becomes one
            // ending "-03-7".
            String selectedDate = mProjectDate + "-" + monthDateView.getSelDay();
            requestNowDayDate(selectedDate);
            monthDateView.refreshData(mCallProjectId, selectedDate);
        }
        Trace.getTracer().d("onRestart", "onRestart");
    }
}
