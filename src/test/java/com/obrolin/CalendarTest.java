/*
 * Tests for the calendar screen, reached the way the app reaches it: a page message sent to
 * HomeActivity starts CalendarActivity. The screen and its MonthDateView each request month data
 * from StandInServer and keep it in private fields, which the helpers read by reflection. draw
 * records every text the grid paints and regroups it per day, cell finds a day in the grid's
 * daysString matrix, and tap turns that row and column into a touch at the cell centre. The tests
 * check month titles, arrow images, which screen a tapped day starts, and what happens when the
 * month or side-panel request fails.
 */
package com.obrolin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obrolin.activity.CalendarActivity;
import com.obrolin.activity.CalendarDialogActivity;
import com.obrolin.activity.HomeActivity;
import com.obrolin.activity.MainActivity;
import com.obrolin.base.AppManager;
import com.obrolin.calendar.bean.CalendarBean;
import com.obrolin.calendar.cache.ConcurrentHashMapCalendar;
import com.obrolin.calendar.view.MonthDateView;
import com.obrolin.config.AppUrl;
import com.obrolin.host.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar opened from a page: month grid of day statuses, month arrows, a day's page or side panel. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Before
    public void setUp() {
        // AppManager.activityStack is static, so activities from an earlier test would still be
        // listed without this.
        AppManager.activityStack.clear();
        // Drops the cache entries for the two months the tests load, so each test's month requests
        // reach the server again instead of reusing an earlier test's data.
        for (String month : new String[]{"2026-11", "2026-12"}) {
            ConcurrentHashMapCalendar.removeCache(month);
        }
        // The server is started before any intent is built, because the calendar requests its data
        // during creation.
        StandInServer.start();
    }

    @Test
    public void pageOpensCalendarDaysOpenTheirPagesOrSidePanel() throws Exception {
        // With two months listed, the screen opens on the last one, which is why the first wait is
        // for month 12.
        CalendarActivity cal = open("[\"2026-11\",\"2026-12\"]");
        MonthDateView grid = cal.findViewById(R.id.monthDateView);
        TextView date = cal.findViewById(R.id.tv_date);
        waitMonth(cal, 12);

        // 最后一个月：12 月，1 日是星期二（周一为第一列），状态和标记来自服务器
        List<String> days = draw(grid);
        assertEquals("2026年12月", date.getText().toString());
        // One entry per day, because draw folds each day's three texts into one string.
        assertEquals(31, days.size());
        // Each entry is the day number, then its status, then its mark; day 1 has a status and no
        // mark.
        assertEquals("1已传", days.get(0));
        assertEquals("3未传", days.get(2));
        assertEquals("5停工停电", days.get(4));
        assertEquals(1, cell(grid, 1)[1]);

        // Each arrow click makes both the screen and the grid request the new month, so the test
        // waits for both before drawing.
        cal.findViewById(R.id.iv_left).performClick();
        waitMonth(cal, 11);
        days = draw(grid);
        assertEquals("2026年11月", date.getText().toString());
        assertEquals("2已传进场", days.get(1));
        assertEquals("20未完工", days.get(19));
        assertEquals(6, cell(grid, 1)[1]);// 11 月 1 日是星期日：最后一列

        // html 日 → 网页界面打开它的地址
        tap(grid, 2);
        // getNextStartedActivity removes the recorded intent it returns, so each tap is checked
        // against only the intent that tap started.
        Intent page = shadowOf(cal).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        // The address combines the projectid P1 from the page message with the tapped day
        // formatted as 2026-11-02.
        String url = StandInServer.start().url() + "/files/page.html?project=P1&date=2026-11-02";
        assertEquals(url, page.getStringExtra("type"));
        // Building MainActivity from that same intent checks that the extra is the address the web
        // screen actually loads.
        MainActivity web = Robolectric.buildActivity(MainActivity.class, page).setup().get();
        assertEquals(url, Pages.lastLoaded(web));

        // scroll 日 → 侧边栏：工作分组，子项打开各自的页面
        tap(grid, 10);
        Intent panel = shadowOf(cal).getNextStartedActivity();
        assertEquals(CalendarDialogActivity.class.getName(), panel.getComponent().getClassName());
        CalendarDialogActivity side = Robolectric.buildActivity(CalendarDialogActivity.class, panel).setup().get();
        ExpandableListView list = side.findViewById(R.id.list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // A child's text is the job name, two spaces, then its state in parentheses.
        assertEquals("土方开挖  (已完成)", list.getExpandableListAdapter().getChild(0, 0));
        list.expandGroup(0);
        // Once group 0 is expanded, flat position 0 is its header and position 1 is its first
        // child.
        list.performItemClick(null, 1, 0);
        assertEquals(StandInServer.start().url() + "/files/page.html?job=101&day=2026-11-10",
                shadowOf(side).getNextStartedActivity().getStringExtra("url"));
        side.findViewById(R.id.tv_stop_work).performClick();
        assertEquals(StandInServer.start().url() + "/files/page.html?project=P1&panel=stop&day=2026-11-10",
                shadowOf(side).getNextStartedActivity().getStringExtra("stopUrl"));
    }

    @Test
    public void arrowsStopAndGreyAtFirstAndLastMonth() throws Exception {
        CalendarActivity cal = open("[\"2026-11\",\"2026-12\"]");
        MonthDateView grid = cal.findViewById(R.id.monthDateView);
        View left = cal.findViewById(R.id.iv_left);
        View right = cal.findViewById(R.id.iv_right);
        waitMonth(cal, 12);

        // The calendar is already on its last listed month, so a right click keeps December and
        // leaves the right arrow on its disabled image.
        right.performClick();
        draw(grid);
        assertEquals("2026年12月", ((TextView) cal.findViewById(R.id.tv_date)).getText().toString());
        // getCreatedFromResId tells which mipmap the background was inflated from, so enabled and
        // disabled images can be told apart.
        assertEquals(R.mipmap.ar1unable, shadowOf(right.getBackground()).getCreatedFromResId());

        left.performClick();
        waitMonth(cal, 11);
        assertEquals(R.mipmap.ar1, shadowOf(right.getBackground()).getCreatedFromResId());
        // A second left click on the first listed month loads no new month, so there is nothing to
        // wait for; idling the looper is enough.
        left.performClick();
        Pages.idle();
        draw(grid);
        assertEquals("2026年11月", ((TextView) cal.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(R.mipmap.al1unable, shadowOf(left.getBackground()).getCreatedFromResId());

        right.performClick();
        waitMonth(cal, 12);
        draw(grid);
        assertEquals("2026年12月", ((TextView) cal.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(R.mipmap.al1, shadowOf(left.getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.ar1unable, shadowOf(right.getBackground()).getCreatedFromResId());
    }

    @Test
    public void emptyDatesShowCurrentMonthWithTodaySelected() throws Exception {
        // Read before opening, so the expected month and day come from the same clock the screen
        // uses.
        Calendar now = Calendar.getInstance();
        // An empty list of dates makes the screen fall back to the current month.
        CalendarActivity cal = open("[]");
        MonthDateView grid = cal.findViewById(R.id.monthDateView);
        waitMonth(cal, now.get(Calendar.MONTH) + 1);

        List<String> days = draw(grid);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
                ((TextView) cal.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), grid.getSelDay());
    }

    @Test
    public void tapInTheLeftoverPixelsAtTheRightEdgeSelectsTheLastColumn() throws Exception {
        CalendarActivity cal = open("[\"2026-11\",\"2026-12\"]");
        MonthDateView grid = cal.findViewById(R.id.monthDateView);
        waitMonth(cal, 12);
        draw(grid);
        // The check only means something if the width leaves spare pixels. For example, at 480 px
        // a cell is 480 / 7 = 68 px wide, and seven cells cover 476 px.
        assertTrue(grid.getWidth() % 7 != 0);

        // In that example x = 479 gives 479 / 68 = column 7, one past the last, yet the test
        // expects day 6 in column 6.
        touch(grid, grid.getWidth() - 1, 10);// 12 月第一行的最后一列是 6 日
        assertEquals(6, grid.getSelDay());
    }

    @Test
    public void dayTapAfterTheScreensMonthRequestFailedOpensNothing() throws Exception {
        String monthUrl = AppUrl.calendarMonthUrl;
        // The static URL is saved so it can be put back; left changed, it would reach later tests.
        AppUrl.calendarMonthUrl = StandInServer.start().url() + "/api/Calendar/Gone";
        ActivityController<CalendarActivity> ctl = Robolectric.buildActivity(CalendarActivity.class, intent("[\"2026-12\"]")).create();
        AppUrl.calendarMonthUrl = monthUrl;// 界面的请求失败了，稍后 MonthDateView 自己的请求成功
        CalendarActivity cal = ctl.start().postCreate(null).resume().visible().get();
        MonthDateView grid = cal.findViewById(R.id.monthDateView);
        // Only the grid's data is awaited, because after the failed request the screen's
        // mCalendarData stays null.
        assertTrue(Pages.waitFor(() -> field(grid, "mCalendarBeanData") != null, 5000));
        draw(grid);

        tap(grid, 2);
        assertNull(field(cal, "mCalendarData"));
        assertNull(shadowOf(cal).getNextStartedActivity());
    }

    @Test
    public void restartWithNoDaySelectedAsksForNoDay() throws Exception {
        ActivityController<CalendarActivity> ctl = Robolectric.buildActivity(CalendarActivity.class, intent("[\"2026-11\"]")).setup();
        CalendarActivity cal = ctl.get();
        waitMonth(cal, 11);
        // Opening on a list that holds only November leaves no day selected, which getSelDay
        // reports as 0.
        assertEquals(0, ((MonthDateView) cal.findViewById(R.id.monthDateView)).getSelDay());

        ctl.pause().stop().restart().start().resume();
        // The wait has no condition, so it simply spends up to a second, letting a late reply
        // arrive before the toast check.
        Pages.waitFor(null, 1000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSidePanelRequestClosesTheLoadingDialog() throws Exception {
        String skidUrl = AppUrl.calendarSkidhUrl;
        // The side-panel URL fails only for the request made in create(), and is restored right
        // after.
        AppUrl.calendarSkidhUrl = StandInServer.start().url() + "/api/Calendar/Gone";
        ActivityController<CalendarActivity> ctl = Robolectric.buildActivity(CalendarActivity.class, intent("[\"2026-11\"]")).create();
        AppUrl.calendarSkidhUrl = skidUrl;
        CalendarActivity cal = ctl.start().postCreate(null).resume().visible().get();
        // The test waits for the network-failure toast, then checks that the failure also
        // dismissed the loading dialog.
        assertTrue(Pages.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(((android.app.Dialog) field(cal, "mProgressDialog")).isShowing());

        MonthDateView grid = cal.findViewById(R.id.monthDateView);
        waitMonth(cal, 11);
        draw(grid);
        tap(grid, 10);// 侧边栏的日子：没有侧边栏数据时不打开
        assertNull(shadowOf(cal).getNextStartedActivity());
    }

    @Test
    public void sidePanelOpensWhenTheFirstGroupHasNoJobs() {
        CalendarDialogActivity side = side("[{\"Name\":\"安全检查\",\"JobList\":[]},"
                + "{\"Name\":\"主体结构\",\"JobList\":[{\"Name\":\"脚手架\",\"HtmlUrl\":\"http://h/j?x=1\",\"IsFinish\":false}]}]");
        ExpandableListView list = side.findViewById(R.id.list);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // The first group has no children, yet both groups are listed and the panel still builds.
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void sidePanelJobWithoutLinkOpensNothing() {
        CalendarDialogActivity side = side("[{\"Name\":\"主体结构\",\"JobList\":[{\"Name\":\"脚手架\",\"HtmlUrl\":null,\"IsFinish\":false}]}]");
        ExpandableListView list = side.findViewById(R.id.list);
        list.expandGroup(0);
        // A job whose HtmlUrl is null has no page, so clicking it starts nothing.
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(side).getNextStartedActivity());
    }

    /** 侧边栏界面，服务器给的分组为 jobList */
    private static CalendarDialogActivity side(String jobList) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarDialogActivity.class);
        // Wraps the job list in the same envelope the server sends, with CommontUrl and StopUrl
        // null and DictJsonStatus "200".
        intent.putExtra("jsonSkidData", "{\"Body\":{\"CommontUrl\":null,\"StopUrl\":null,\"JobList\":" + jobList
                + "},\"DictJsonStatus\":\"200\",\"Msg\":\"ok\"}");
        intent.putExtra("nowDay", "2026-12-10");
        return Robolectric.buildActivity(CalendarDialogActivity.class, intent).setup().get();
    }

    /** 页面发出 Open.Native/Calendar 时 Home 给日历界面的 Intent */
    private static Intent intent(String dates) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Pages.idle();
        Pages.send(home, "gjj://Open.Native/Calendar?projectid=P1&dates=" + Pages.b64(dates));
        // Returns the intent without launching it, so a test can swap AppUrl values before the
        // calendar's create() sends its requests.
        return shadowOf(home).getNextStartedActivity();
    }

    /** 在 (x, y) 处点按一下 */
    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap; idling afterwards runs the
        // click handling that was posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Pages.idle();
    }

    /** 页面发出 Open.Native/Calendar，Home 以 startActivityForResult 打开日历，等侧边栏数据到达 */
    private static CalendarActivity open(String dates) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Pages.idle();
        Pages.send(home, "gjj://Open.Native/Calendar?projectid=P1&dates=" + Pages.b64(dates));
        // Taking it from the for-result list checks that Home used startActivityForResult, not a
        // plain start.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), started.intent.getComponent().getClassName());
        final CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class, started.intent).setup().get();
        // If the data does not arrive within 5000 ms, the assertTrue fails the test here rather
        // than in a later check.
        assertTrue(Pages.waitFor(() -> field(cal, "mJsonDataSkid") != null, 5000));
        return cal;
    }

    /** 等日历界面拿到某月的数据（界面和 MonthDateView 各自请求） */
    private static void waitMonth(final CalendarActivity cal, final int month) {
        final MonthDateView grid = cal.findViewById(R.id.monthDateView);
        // Both fields must hold the wanted month, because the two requests finish in either order;
        // waiting on only one could let a check read the previous month.
        assertTrue(Pages.waitFor(() -> {
            CalendarBean a = field(cal, "mCalendarData");
            CalendarBean v = field(grid, "mCalendarBeanData");
            return a != null && v != null && a.getBody().getMonth() == month && v.getBody().getMonth() == month;
        }, 5000));
    }

    /** 画一遍日历，按日返回 日期+状态+标记（每天依次画状态、标记、日期） */
    private static List<String> draw(MonthDateView grid) {
        final List<String> texts = new ArrayList<>();
        // drawText is overridden so texts are recorded, not painted; the bitmap is sized to the
        // grid so the draw runs at its real size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        grid.draw(canvas);
        List<String> days = new ArrayList<>();
        // Texts arrive per day as status, mark, date and are joined as date + status + mark; the i
        // + 2 bound drops any trailing incomplete triple.
        for (int i = 0; i + 2 < texts.size(); i += 3) {
            days.add(texts.get(i + 2) + texts.get(i) + texts.get(i + 1));
        }
        return days;
    }

    /** 某日在网格里的 {行, 列} */
    private static int[] cell(MonthDateView grid, int day) {
        // Row-major scan of the matrix the grid draws from; the first matching cell wins, and a
        // missing day throws an AssertionError that fails the test.
        int[][] cells = field(grid, "daysString");
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                if (cells[r][c] == day) {
                    return new int[]{r, c};
                }
            }
        }
        throw new AssertionError("day " + day + " not drawn");
    }

    /** 在某日的格子中点按一下 */
    private static void tap(MonthDateView grid, int day) {
        int[] rc = cell(grid, day);
        // Integer division gives the cell size, and half of it is added to reach the centre: at a
        // width of 480, column 3 gives 68 * 3 + 34 = 238. Rows work the same way, with six of
        // them.
        float x = grid.getWidth() / 7 * rc[1] + grid.getWidth() / 14;
        float y = grid.getHeight() / 6 * rc[0] + grid.getHeight() / 12;
        touch(grid, x, y);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, not its superclasses;
            // a renamed field surfaces as a RuntimeException that fails the test.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
