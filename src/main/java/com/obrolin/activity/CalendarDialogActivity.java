/*
 * Shows one day's job list as an expandable dialog-style screen, built from a JSON string and a
 * day value passed in the launching Intent. onCreate parses the JSON with Gson, and processData
 * fills two pairs of parallel lists: display names for the adapter and the matching URLs for
 * clicks. initView must run before initEvent, because initEvent attaches listeners to the views it
 * finds. Every click adds the day as a query parameter to a URL and opens MainActivity with it. A
 * tap on the right half of the screen, or onStop, closes the screen.
 */
package com.obrolin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrolin.R;
import com.obrolin.calendar.adapter.MyExpandableAdapter;
import com.obrolin.calendar.bean.SkidDataBean;
import com.obrolin.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出的Activity
 */
public class CalendarDialogActivity extends Activity {

    /**
     * Group titles and per-group child labels shown by the adapter; their indices match groupUrl
     * and childUrl entry for entry.
     */
    private List<String> group;
    private List<List<String>> child;
    /**
     * URLs in the same group and child order as the labels, read back when a child is clicked.
     */
    private List<String> groupUrl;
    private List<List<String>> childUrl;

    private ExpandableListView listView;
    private MyExpandableAdapter mAdapter;
    private TextView mTv_operate;
    private TextView mTv_stop_work;
    private TextView mTv_remarks;
    private String mJsonSkidData;
    private SkidDataBean mSkidData;
    /**
     * Day string appended as the "day" parameter to every URL this screen opens.
     */
    private String mNowDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_dialog);

        group = new ArrayList<String>();
        child = new ArrayList<List<String>>();

        groupUrl = new ArrayList<String>();
        childUrl = new ArrayList<List<String>>();

        Intent intent = getIntent();
        mJsonSkidData = intent.getStringExtra("jsonSkidData");
        mNowDay = intent.getStringExtra("nowDay");
        Trace.getTracer().d("childUrl", "mNowDay - " + mNowDay);

        // The body, job lists and URLs below all come from this parsed bean.
        mSkidData = new Gson().fromJson(mJsonSkidData, SkidDataBean.class);

        processData(mSkidData);


        // Views must be looked up before initEvent and before the adapter is attached to listView.
        initView();

        initEvent();


        // The adapter receives only the labels; URLs stay in childUrl and are resolved by position
        // on click.
        mAdapter = new MyExpandableAdapter(group, child, this);
        listView.setAdapter(mAdapter);

        listView.setGroupIndicator(null);


        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                List<String> listName = child.get(groupPosition);
                String tName = listName.get(childPosition);

                // The same group and child positions index childUrl, which works only because
                // processData filled both lists in the same order.
                List<String> listUrl = childUrl.get(groupPosition);
                String tUrl = listUrl.get(childPosition);

                Intent intent = new Intent(CalendarDialogActivity.this, MainActivity.class);

                // Picks the separator so the day joins the existing query, e.g. "page?id=3" with
                // day D becomes "page?id=3&day=D", while "page" becomes "page?day=D".
                if (tUrl != null && tUrl.contains("?")) {

                    String tDayUrl = tUrl + "&day=" + mNowDay;
                    intent.putExtra("url", tDayUrl);

                    Trace.getTracer().d("childUrl", tName + " -&-   " + tDayUrl);
                } else {
                    String tDayUrl = tUrl + "?day=" + mNowDay;
                    intent.putExtra("url", tDayUrl);
                    Trace.getTracer().d("childUrl", tName + " -?-   " + tDayUrl);
                }


                // The URL is built first, but MainActivity is started only when the raw URL is
                // non-empty; the click is consumed either way.
                if (!TextUtils.isEmpty(tUrl)) {
                    startActivity(intent);
                }


                return true;
            }
        });


    }

    private void initEvent() {
        // The URLs are read once, when the listeners are set, so they reflect the data parsed in
        // onCreate.
        final String commontUrl = mSkidData.getBody().getCommontUrl();
        final String stopUrl = mSkidData.getBody().getStopUrl();
        // Both buttons share this one Intent, and each writes the "stopUrl" extra, so the last
        // click's value replaces any earlier one.
        final Intent intent = new Intent(CalendarDialogActivity.this, MainActivity.class);

        mTv_stop_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty or null stop URL makes the button do nothing.
                if (!TextUtils.isEmpty(stopUrl)) {

                    if (stopUrl.contains("?")) {
                        String strStopUrl = stopUrl + "&day=" + mNowDay;
                        intent.putExtra("stopUrl", strStopUrl);

                    } else {
                        String strStopUrl = stopUrl + "?day=" + mNowDay;
                        intent.putExtra("stopUrl", strStopUrl);

                    }

                    startActivity(intent);


                }

            }
        });

        mTv_remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(commontUrl)) {

                    // Same separator rule as the child click, but the URL is placed under the
                    // "stopUrl" extra key.
                    if (commontUrl.contains("?")) {
                        String strCommonUrl = commontUrl + "&day=" + mNowDay;
                        intent.putExtra("stopUrl", strCommonUrl);

                    } else {
                        String strCommonUrl = commontUrl + "?day=" + mNowDay;
                        intent.putExtra("stopUrl", strCommonUrl);

                    }


                    startActivity(intent);


                }
            }
        });
    }

    /**
     * Walks each job group and its child jobs, building one label array and one URL array per
     * group, then appends them with addUrl and addInfo. A group with no children still adds an
     * empty entry to both lists.
     */
    private void processData(SkidDataBean skidData) {

        if (!skidData.getBody().getJobList().isEmpty() && !skidData.getBody().getJobList().get(0).getJobList().isEmpty()) {
            String groupName = skidData.getBody().getJobList().get(0).getName();
            String htmlUrl = skidData.getBody().getJobList().get(0).getJobList().get(0).getHtmlUrl();
            boolean isFinish = skidData.getBody().getJobList().get(0).getJobList().get(0).isIsFinish();
            String childName = skidData.getBody().getJobList().get(0).getJobList().get(0).getName();
        }

        String commontUrl = skidData.getBody().getCommontUrl();
        String stopUrl = skidData.getBody().getStopUrl();

        String dictJsonStatus = skidData.getDictJsonStatus();
        String msg = skidData.getMsg();


        int size = skidData.getBody().getJobList().size();
        for (int i = 0; i < size; i++) {
            String tGroupName = skidData.getBody().getJobList().get(i).getName();
            int childSize = skidData.getBody().getJobList().get(i).getJobList().size();
            String[] t_array = new String[childSize];
            String[] tUrl_array = new String[childSize];

            for (int j = 0; j < childSize; j++) {
                String tName = skidData.getBody().getJobList().get(i).getJobList().get(j).getName();
                boolean t_isFinish = skidData.getBody().getJobList().get(i).getJobList().get(j).isIsFinish();
                String t_htmlUrl = skidData.getBody().getJobList().get(i).getJobList().get(j).getHtmlUrl();
                tUrl_array[j] = t_htmlUrl;

                // Finished jobs get the suffix "  (已完成)" on their label; their URL is stored
                // unchanged.
                if (t_isFinish) {
                    tName += "  (" + "已完成" + ")";
                    t_array[j] = tName;
                } else {
                    t_array[j] = tName;

                }


            }

            // Calling both adders once per group keeps groupUrl and childUrl at the same size and
            // order as group and child.
            addUrl(tGroupName, tUrl_array);
            addInfo(tGroupName, t_array);


        }


    }

    private void initView() {
        listView = (ExpandableListView) findViewById(R.id.list);
        mTv_operate = (TextView) findViewById(R.id.tv_operate_deal_with);
        mTv_stop_work = (TextView) findViewById(R.id.tv_stop_work);
        mTv_remarks = (TextView) findViewById(R.id.tv_remarks);
    }

    /**
     * Copies the array into a new list, so later indexing uses ordinary List access.
     */
    private void addUrl(String groupChild, String[] childUrls) {
        groupUrl.add(groupChild);

        List<String> listUrl = new ArrayList<String>();
        for (int i = 0; i < childUrls.length; i++) {
            listUrl.add(childUrls[i]);
        }
        childUrl.add(listUrl);
    }

    private void addInfo(String groupChild, String[] childs) {

        group.add(groupChild);

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < childs.length; i++) {
            list.add(childs[i]);
        }
        child.add(list);
    }

    @Override
    public void finish() {
        // Applies scale_out_left as the enter animation of the screen shown next, with no exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.scale_out_left, 0);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled; every event is reported as consumed by returning true.
        int eventCode = event.getAction();
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN: // 屏幕被按下
                int downX = (int) event.getX();

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;


                // Compares the press position with half the display width, e.g. on a
                // 1080-pixel-wide display a press at x = 600 is past 540, so the screen closes.
                if (downX > screenWidth / 2) {
                    finish();
                }

                break;
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the screen from staying in the back stack once it is no longer
        // visible.
        finish();
    }

}
