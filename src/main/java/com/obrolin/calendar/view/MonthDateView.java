/*
 * Draws a six-by-seven month calendar for a project, fills it from month data fetched per month
 * key, and marks each day with a status label and mark text around a highlighted selected day. The
 * month keys come from the caller's strDate array, with mIndex as the position shown. onMeasure
 * and the swipe handlers resolve the current key, then load that month from the static
 * ConcurrentHashMapCalendar cache or by a POST request. processData then triggers onDraw, which
 * also fills the daysString table that taps use to find the chosen day. setStrDate and setIndex
 * must be called before the first measure pass, because getYearAndMonth indexes strDate directly.
 */
package com.obrolin.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrolin.calendar.bean.CalendarBean;
import com.obrolin.calendar.bean.NowDayDataBean;
import com.obrolin.calendar.cache.ConcurrentHashMapCalendar;
import com.obrolin.calendar.utils.DateUtils;
import com.obrolin.config.AppUrl;
import com.obrolin.util.DensityUtils;
import com.obrolin.util.HttpsUtils;
import com.obrolin.util.Trace;

import java.util.Calendar;

import org.xutils.common.Callback;

public class MonthDateView extends View {

    private Paint mPaint, mPaintText;

    /**
     * mMonth is zero-based (the response month minus one), and mDays is the number of day entries
     * in the month data, which sets how many cells onDraw draws.
     */
    private int mMonth, mYear, mDays;

    /**
     * mDaySize is in sp and is scaled by scaledDensity in onDraw; mCircleRadius is in dp and is
     * converted with dp2px.
     */
    private int mDaySize = 18;
    private int mCircleRadius = 30;
    private int mDayColor = Color.parseColor("#000000"); // 日期颜色
    private int mSelectBGColor = Color.parseColor("#1FC2F3"); // 选中颜色
    private int mSelectDayColor = Color.parseColor("#ffffff"); // 选中日期颜色
    private int mCurrentColor = Color.parseColor("#ff0000"); // 当前日期颜色

    // 选中的时间
    private int mSelYear, mSelMonth, mSelDay, mColumnSize, mRowSize;
    // 需要显示的行数
    private static final int NUM_ROWS = 6;
    // 每行7列，即一周7天
    private static final int NUM_COLUMNS = 7;

    /**
     * Day numbers by [row][column], rebuilt on every draw; cells before the first day or after the
     * last stay 0, so tapping them selects day 0 and no circle is drawn.
     */
    private int[][] daysString;
    // 点击回调
    private DateClick dateClick;
    private String mTextGoIn = "";
    private float mCircleXGoIn;
    private float mCircleYGoIn;
    private float mCircleXStatus;
    private float mCircleYStatus;
    private String mStatusCode;
    private String mStatusName;
    private int mCurrYear;
    private int mCurrMonth;
    /**
     * Position in strDate of the month shown; the swipe handlers keep it within the array bounds.
     */
    private int mIndex;
    private int mCurrYearNo;
    private int mCurrMonthNo;
    /**
     * System year, month and day, captured once when the view is built and not refreshed
     * afterwards.
     */
    private int mCurrDay;
    private int mColumn;
    private int mRow;
    private int weekRow;
    private String mProjectId;
    private String mProjectDate;
    private String mDate;
    private CalendarBean mCalendarBeanData;
    private TextView tv_date;
    private String mStrDateYear;
    private String mStrDateMonth;
    /**
     * Touch-down position, kept until ACTION_UP so the gesture can be classed as a tap or a swipe.
     */
    private int downX = 0;
    private int downY = 0;
    private String mClickActionType;
    private String mClickActionType1;
    private String mHtmlUrl;
    private String mHtmlUrl1;
    private String[] strDate;
    private NowDayDataBean mNowDayDataBean;
    private String mStatusCode1;
    private ConcurrentHashMapCalendar mConcurrentHashMapCalendar = new ConcurrentHashMapCalendar();
    private int mDictJsonStatus;
    private String mMsg;

    // 屏幕显示参数
    private DisplayMetrics mDisplayMetrics = this.getResources().getDisplayMetrics();


    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取当前年月日
        Calendar calendar = Calendar.getInstance();
        // 初始化画笔
        mPaint = new Paint();
        // 获取系统日期
        mCurrYearNo = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to match the 1-based months parsed from
        // strDate.
        mCurrMonthNo = calendar.get(Calendar.MONTH) + 1;
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 初始化画笔
        mPaintText = new Paint();

        // 10sp text size for the small status and mark labels drawn beside each day number.
        int ts = DensityUtils.sp2px(getContext(), 10);
        mPaintText.setTextSize(ts);
        mPaintText.setAntiAlias(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // With wrap_content (AT_MOST), each side falls back to 200dp, for example 600px at density
        // 3; EXACTLY and UNSPECIFIED keep the size from the spec.
        if (hMode == MeasureSpec.AT_MOST) {
            height = (int) (200 * mDisplayMetrics.density);
        }
        if (wMode == MeasureSpec.AT_MOST) {
            width = (int) (200 * mDisplayMetrics.density);
        }
        setMeasuredDimension(width, height);
        // Every measure pass resolves the month and starts a load; a cache hit reuses the stored
        // data instead of sending another request.
        getYearAndMonth(); //获取年月
//        处理数据
        requestNetData(mProjectId, mProjectDate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until month data has arrived through processData.
        if (mCalendarBeanData != null) {
            // 得到列宽
            initSize();
            // The literal 6x7 size matches NUM_ROWS and NUM_COLUMNS.
            daysString = new int[6][7];
            // 设置日期
            mPaint.setTextSize(mDaySize * mDisplayMetrics.scaledDensity);
            // A value of 1 puts day 1 in column 0; the loop below offsets every day by this value
            // minus one.
            int mWeekNumber = DateUtils.getFirstDayWeek(mCurrYear, mCurrMonth);
            // 逐天画日期
            for (int i = 0; i < mDays; i++) {
                String date = i + 1 + "";
                // Worked example with mWeekNumber 3: day 1 (i=0) goes to column 2, row 0, and day
                // 6 (i=5) wraps to column 0, row 1.
                mColumn = (i + mWeekNumber - 1) % NUM_COLUMNS;
                mRow = (i + mWeekNumber - 1) / NUM_COLUMNS;
                // 将日期的位置缓存，点击是直接取出对应位置
                daysString[mRow][mColumn] = i + 1;
                // 计算文字的起始x,y坐标
                int x = (int) (mColumnSize * mColumn + (mColumnSize - mPaint.measureText(date)) / 2);
                // Ascent is negative, so subtracting half of ascent plus descent moves the
                // baseline until the glyphs sit centred in the cell.
                int y = (int) (mRowSize * mRow + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 2);
                // 先画选中的
                if (date.equals(mSelDay + "")) {
                    // 设置背景色
                    mPaint.setColor(mSelectBGColor);
                    float cx = (float) (mColumnSize * mColumn + mColumnSize * 0.5);
                    float cy = (float) (mRowSize * mRow + mRowSize * 0.5);
                    mPaint.setAntiAlias(true);
                    int bgCircleRadius = DensityUtils.dp2px(getContext(), mCircleRadius);
                    // 选择日期后点击显示的背景色
                    canvas.drawCircle(cx, cy, bgCircleRadius, mPaint);

                    // The selected day's row, counted from 1.
                    weekRow = mRow + 1;

                }

                //画状态
                drawTextStatus(mRow, mColumn, i, canvas);

                //画标记文字
                drawTextGoIn(mRow, mColumn, i, canvas);

                // Colour priority: the selected day is white; the system day number is red only
                // when it is not also the selected day and the displayed month equals mSelMonth;
                // all other days are black.
                if (date.equals(mSelDay + "")) {
                    // 设置文字颜色
                    mPaint.setColor(mSelectDayColor);
                } else if (date.equals(mCurrDay + "") && mCurrDay != mSelDay && mCurrMonth == mSelMonth) {
                    mPaint.setColor(mCurrentColor);
                } else {
                    // 设置文字颜色
                    mPaint.setColor(mDayColor);
                }

                // 第6、7列的日期用红色
                if (mColumn == 5 || mColumn == 6) {
                    // Columns 5 and 6 turn red whatever colour was chosen above, the selected day
                    // included.
                    mPaint.setColor(Color.RED);
                }

                // 画日期
                canvas.drawText(date, x, y, mPaint);

                if (tv_date != null) {
                    // The header text is written once per day inside the loop; the last write
                    // leaves the displayed year and month.
                    tv_date.setText(mCurrYear + "年" + mCurrMonth + "月");
                }
            }
        }
    }

    /**
     * Draws the day's mark text at 70% of the cell width and half its height; day is the
     * zero-based index into the days list, so that list must be in day order.
     */
    private void drawTextGoIn(int row, int column, int day, Canvas canvas) {
        mCircleXGoIn = (float) (mColumnSize * column + mColumnSize * 0.7);
        mCircleYGoIn = (float) (mRowSize * row + mRowSize * 0.5);
        if (mCalendarBeanData.getBody().getDays().get(day).getMark() != null) {
            mTextGoIn = mCalendarBeanData.getBody().getDays().get(day).getMark();
        } else {
            mTextGoIn = "";
        }

        // Sets the shared text paint's colour before each mark, because drawTextStatus changes it
        // for every day.
        mPaintText.setColor(Color.parseColor("#FFFF0000"));
        canvas.drawText(mTextGoIn, mCircleXGoIn, mCircleYGoIn, mPaintText);

    }

    /**
     * Draws the status label at 30% across and 80% down the cell. Each known status code picks a
     * label and a colour, and any other code draws an empty string.
     */
    private void drawTextStatus(int row, int column, int day, Canvas canvas) {
        mCircleXStatus = (float) (mColumnSize * column + mColumnSize * 0.3);
        mCircleYStatus = (float) (mRowSize * row + mRowSize * 0.8);
        mStatusCode = mCalendarBeanData.getBody().getDays().get(day).getStatusCode();

        if (mStatusCode.equals("yichuan")) {
            mStatusName = "已传";
            mPaintText.setColor(Color.parseColor("#FF999999"));
        } else if (mStatusCode.equals("weichuan")) {
            mStatusName = "未传";
            mPaintText.setColor(Color.parseColor("#FF0303FF"));
        } else if (mStatusCode.equals("daichuan")) {
            mStatusName = "待传";
            mPaintText.setColor(Color.parseColor("#FFFF7E00"));
        } else if (mStatusCode.equals("buchuan")) {
            mStatusName = "补传";
            mPaintText.setColor(Color.parseColor("#FF000000"));
        } else if (mStatusCode.equals("tinggong")) {
            mStatusName = "停工";
            mPaintText.setColor(Color.parseColor("#FFC10000"));
        } else if (mStatusCode.equals("xuchuan")) {
            mStatusName = "续传";
            mPaintText.setColor(Color.parseColor("#FF999999"));
        } else if (mStatusCode.equals("weiwangong")) {
            mStatusName = "未完工";
            mPaintText.setColor(Color.parseColor("#FFAE00D9"));
        } else {
            mStatusName = "";
        }
        canvas.drawText(mStatusName, mCircleXStatus, mCircleYStatus, mPaintText);
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view receiving the gesture through to
        // ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();

                //如果x，y轴滑动距离小于设置值,系统认为模拟点击事件
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    performClick();
                    doClickAction((downX + upX) / 2, (downY + upY) / 2);
                }

                //如果上下滑动距离小于等于设置值，系统认为是左右滑动
                int distance = 50;
                // A swipe needs no more than 50px of vertical movement and more than 50px
                // horizontally; a tap moves under 10px, so it never also counts as a swipe. Moving
                // the finger left shows the next month.
                if (downY - upY <= distance && upY - downY <= distance) {
                    if (downX - upX > distance) { //手指向左滑动
                        onRightClick();
                    } else if (upX - downX > distance) {//向右滑动
                        onLeftClick();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 模拟单击事件
     */
    private void doClickAction(int x, int y) {
        // 日期尚未绘制时没有可选的位置
        if (daysString == null) {
            return;
        }
        // 宽高除不尽时余下的边缘像素算作最后一行/列
        int row = Math.min(y / mRowSize, NUM_ROWS - 1);
        int column = Math.min(x / mColumnSize, NUM_COLUMNS - 1);
        // Only the day changes; the selected year and month stay as they were.
        setSelectYearMonth(mSelYear, mSelMonth, daysString[row][column]);
        invalidate();
        if (dateClick != null) {
            dateClick.onClickOnDate();
        }
    }


    /**
     * 向左滑动，上一月
     */

    public void onLeftClick() {
        // At index 0 there is no earlier month, so the same month is loaded again.
        if (mIndex != 0) {
            mIndex--;
        }

        getYearAndMonth(); //获取年月
        mProjectDate = strDate[mIndex];

//        处理数据
        requestNetData(mProjectId, mProjectDate);

        invalidate();

    }

    /**
     * 向右滑动，下一月
     */
    public void onRightClick() {
        // At the last index the current month is loaded again.
        if (mIndex < strDate.length - 1) {
            mIndex++;
        }
        getYearAndMonth(); //获取年月
        mProjectDate = strDate[mIndex];

//        处理数据
        requestNetData(mProjectId, mProjectDate);

        invalidate();

    }

    // 点击的接口
    public interface DateClick {
        void onClickOnDate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    /**
     * Integer division leaves the remainder pixels at the right and bottom edges; doClickAction
     * clamps taps there into the last column or row.
     */
    private void initSize() {
        mColumnSize = getWidth() / NUM_COLUMNS;
        mRowSize = getHeight() / NUM_ROWS;
    }

    /**
     * Stores the selection only; callers must invalidate for it to be drawn.
     */
    public void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
    }

    public int getSelDay() {
        return mSelDay;
    }

    public void setTextView(TextView tv_date) {
        this.tv_date = tv_date;
        invalidate();
    }

    public void setTodayView() {
        invalidate();
    }

    /**
     * Posts for one day's data and copies its click action, HTML URL and status code into the days
     * entry at mSelDay - 1 of the current month data, whatever day nowDataDate names.
     */
    public void refreshData(String callProjectId, String nowDataDate) {
        String nowDataUrl = AppUrl.calendarDayUrl;
        HttpsUtils.PostCalendar(nowDataUrl, callProjectId, nowDataDate, null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Trace.getTracer().d("nowDataUrl", "网络请求 - onSuccess" + result);
                String jsonDataStr = result;
                mNowDayDataBean = processNowDayData(jsonDataStr);

                mClickActionType1 = mNowDayDataBean.getBody().getClickActionType();
                mHtmlUrl1 = mNowDayDataBean.getBody().getHtmlUrl();
                mStatusCode1 = mNowDayDataBean.getBody().getStatusCode();
                // If the month data has not arrived yet, the fetched values stay only in the
                // mClickActionType1, mHtmlUrl1 and mStatusCode1 fields.
                if (mCalendarBeanData == null) { //月份数据还没到
                    return;
                }
                mCalendarBeanData.getBody().getDays().get(mSelDay - 1).setClickActionType(mClickActionType1);
                mCalendarBeanData.getBody().getDays().get(mSelDay - 1).setHtmlUrl(mHtmlUrl1);
                mCalendarBeanData.getBody().getDays().get(mSelDay - 1).setStatusCode(mStatusCode1);

                invalidate();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private NowDayDataBean processNowDayData(String jsonDataStr) {
        // Parses the day response with Gson into NowDayDataBean.
        Gson gson = new Gson();
        return gson.fromJson(jsonDataStr, NowDayDataBean.class);
    }

    /**
     * Used as the project argument of the month request.
     */
    public void setProjectId(String projectId) {
        mProjectId = projectId;
    }

    public void setStrDate(String[] strDate) {
        this.strDate = strDate;
    }

    private void getYearAndMonth() {
        // The first two dash-separated parts of the key are parsed as year and month; a key with
        // fewer parts or non-numeric parts throws.
        mProjectDate = strDate[mIndex];
        String[] split = mProjectDate.split("-");
        mStrDateYear = split[0];
        mStrDateMonth = split[1];

        mCurrYear = Integer.parseInt(mStrDateYear);
        mCurrMonth = Integer.parseInt(mStrDateMonth);

    }

    /**
     * A cached month is applied at once; otherwise the month is fetched, and it appears after the
     * response arrives.
     */
    private void requestNetData(String projectId, final String projectDate) {
        if (ConcurrentHashMapCalendar.getCache(projectDate) != null) {
            mCalendarBeanData = ConcurrentHashMapCalendar.getCache(projectDate);
            //处理数据

            processData(mCalendarBeanData);

        } else {

            String monthCalendarUrl = AppUrl.calendarMonthUrl;
            HttpsUtils.PostCalendar(monthCalendarUrl, projectId, projectDate, null, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Trace.getTracer().d("requestNetData", "网络请求 - onSuccess" + result);
                    // 处理数据
                    String jsonDataStr = result;
                    Gson gson = new Gson();
                    CalendarBean calendarBeanData = gson.fromJson(jsonDataStr, CalendarBean.class);
                    //将数据缓存在hashmap中
                    ConcurrentHashMapCalendar.putCache(projectDate, calendarBeanData);
                    //已切换到别的月份时不覆盖
                    if (!projectDate.equals(mProjectDate)) {
                        return;
                    }
                    mCalendarBeanData = calendarBeanData;
                    //处理数据

                    processData(mCalendarBeanData);

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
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

    /**
     * Copies the year, the zero-based month and the day count from the response, then redraws.
     */
    private void processData(CalendarBean calendarBean) {
        mYear = calendarBean.getBody().getYear();
        mMonth = calendarBean.getBody().getMonth() - 1;
        mDays = calendarBean.getBody().getDays().size();

        invalidate();
    }

    /**
     * Stores the index only; it takes effect at the next measure pass or swipe.
     */
    public void setIndex(int index) {
        mIndex = index;
    }
}
