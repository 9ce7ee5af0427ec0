package com.obrolin;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obrolin.activity.HomeActivity;
import com.obrolin.base.AppManager;
import com.obrolin.view.MyInputBoxDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Dialog, input box, pickers: shown over a Home page by its gjj:// URL. */
@RunWith(RobolectricTestRunner.class)
public class PageControlsTest {
    /**
     * Two picker menus. The first has red text, and its callback holds the #pickview# placeholder,
     * which the tests below expect to be replaced with JSON of the picked values. The second has
     * black text and no callback.
     */
    private static final String MENUS = Pages.b64("[{\"text\":\"确定\",\"fontSize\":\"16\",\"textColor\":\"ff0000\",\"jsCallBack\":\"pick(#pickview#)\"},"
            + "{\"text\":\"取消\",\"fontSize\":\"16\",\"textColor\":\"000000\"}]");
    private HomeActivity home;

    @Before
    public void setUp() {
        // The static stack is cleared before each test so screens from other tests do not remain
        // on it.
        AppManager.activityStack.clear();
        home = TitleControlsTest.home();
    }

    @Test
    public void dialogShowsTitleContentAndMenusAndIsReusedById() {
        Pages.send(home, "gjj://Control.Dialog/create/bodycenter/203?title=提示&content=" + Pages.b64("确定删除吗？")
                + "&menus=" + Pages.b64("[{\"text\":\"取消\",\"eventString\":\"no()\"},{\"text\":\"删除\",\"eventString\":\"del()\"}]"));
        // The dialog is a view in Home's own hierarchy, found by the id 203 from the URL path,
        // rather than a separate Dialog window.
        View dialog = home.findViewById(203);
        assertTrue(dialog.isShown());
        assertEquals("提示", text(dialog, R.id.tv_dialog_title));
        assertEquals("确定删除吗？", text(dialog, R.id.tv_dialog_content));
        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.ll_tv_bottom);
        assertEquals(2, buttons.getChildCount());

        // The button's eventString runs as javascript:del(), and the click also hides the dialog.
        TitleControlsTest.shown("删除").performClick();
        Pages.idle();
        assertEquals("javascript:del()", Pages.lastLoaded(home));
        assertFalse(dialog.isShown());

        // A second create with the same id reuses the existing view and replaces its title and
        // buttons. The button row captured earlier now has one child instead of two.
        Pages.send(home, "gjj://Control.Dialog/create/bodycenter/203?title=再次&menus=" + Pages.b64("[{\"text\":\"好\",\"eventString\":\"ok()\"}]"));
        assertSame(dialog, home.findViewById(203));
        assertTrue(dialog.isShown());
        assertEquals("再次", text(dialog, R.id.tv_dialog_title));
        assertEquals(1, buttons.getChildCount());
    }

    @Test
    public void dialogMenuJsThatMentionsTheProtocolRunsAsJs() {
        Pages.send(home, "gjj://Control.Dialog/create/bodycenter/213?title=提示&menus="
                + Pages.b64("[{\"text\":\"打开\",\"eventString\":\"go('gjj://Open.HTML')\"}]"));
        TitleControlsTest.shown("打开").performClick();
        Pages.idle();
        assertEquals("javascript:go('gjj://Open.HTML')", Pages.lastLoaded(home));
    }

    @Test
    public void inputBoxSendRunsJsWithTheTypedText() {
        Pages.send(home, "gjj://Control.InputBox?placeholder=说点什么&buttontext=发送&jscallback=" + Pages.b64("reply('#inputbox#')"));
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof MyInputBoxDialog && box.isShowing());
        EditText edit = (EditText) box.findViewById(R.id.pop_comment_edit);
        assertEquals("说点什么", edit.getHint().toString());

        // The apostrophe checks escaping. The text replaces #inputbox# inside the quoted argument,
        // and the quote becomes \' so the JavaScript string stays closed.
        edit.setText("好的'");
        TitleControlsTest.shown("发送").performClick();
        Pages.idle();
        assertEquals("javascript:reply('好的\\'')", Pages.lastLoaded(home));
        assertFalse(box.isShowing());
    }

    @Test
    public void selectPickerStartsOnInitialItemAndCallsBackWithIt() {
        Pages.send(home, "gjj://Control.PickerViewSelect?datasource=" + Pages.b64(
                "[{\"text\":\"小号\",\"value\":\"S\"},{\"text\":\"中号\",\"value\":\"M\"},{\"text\":\"大号\",\"value\":\"L\"}]")
                + "&initialdata=1&menus=" + MENUS);
        NumberPicker wheel = wheels().get(0);
        assertEquals("[小号, 中号, 大号]", Arrays.toString(wheel.getDisplayedValues()));
        // initialdata=1 starts the wheel on the second item.
        assertEquals(1, wheel.getValue());

        confirm();
        // The pick callback gets the whole chosen item object, with both text and value.
        assertEquals("javascript:pick({\"text\":\"中号\",\"value\":\"M\"})", Pages.lastLoaded(home));
    }

    @Test
    public void datePickerStartsOnInitialDateAndCallsBackWithItsWeekday() {
        Pages.send(home, "gjj://Control.PickerViewDate?initialdata=2026-12-10&menus=" + MENUS);
        List<NumberPicker> w = wheels();
        assertEquals(3, w.size());
        // The year wheel spans 2000 to 2049.
        assertEquals("2000-2049", w.get(0).getMinValue() + "-" + w.get(0).getMaxValue());
        // Month and day wheel values are the calendar numbers themselves, so December is 12.
        assertEquals("2026-12-10", w.get(0).getValue() + "-" + w.get(1).getValue() + "-" + w.get(2).getValue());

        confirm();
        // The weekday is part of the result; the test expects 4 for this date, a Thursday.
        assertEquals("javascript:pick({\"year\":\"2026\",\"month\":\"12\",\"day\":\"10\",\"weekday\":\"4\"})", Pages.lastLoaded(home));
    }

    @Test
    public void cityPickerStartsOnInitialCodesAndCallsBackWithNamesAndCodes() {
        // The initial data is a comma-separated province, city and district code.
        Pages.send(home, "gjj://Control.PickerViewCity?initialdata=51,5101,510104&menus=" + MENUS);
        List<NumberPicker> w = wheels();
        assertEquals("四川省", w.get(0).getDisplayedValues()[w.get(0).getValue()]);
        // The city wheel lists only the cities under the chosen province, so it has two entries
        // here.
        assertEquals("[成都市, 绵阳市]", Arrays.toString(w.get(1).getDisplayedValues()));
        assertEquals("青羊区", w.get(2).getDisplayedValues()[w.get(2).getValue()]);

        confirm();
        assertEquals("javascript:pick({\"provinceName\":\"四川省\",\"provinceCode\":\"51\",\"cityName\":\"成都市\",\"cityCode\":\"5101\","
                + "\"districtName\":\"青羊区\",\"districtCode\":\"510104\"})", Pages.lastLoaded(home));
    }

    @Test
    public void selectPickerWithoutInitialDataStartsOnFirstItem() {
        Pages.send(home, "gjj://Control.PickerViewSelect?datasource=" + Pages.b64(
                "[{\"text\":\"小号\",\"value\":\"S\"},{\"text\":\"中号\",\"value\":\"M\"}]") + "&menus=" + MENUS);
        assertEquals(0, wheels().get(0).getValue());
        confirm();
        assertEquals("javascript:pick({\"text\":\"小号\",\"value\":\"S\"})", Pages.lastLoaded(home));
    }

    @Test
    public void pickersColourTitleAndConfirmFromHexWithBlackByDefault() {
        // One URL for each picker type. Each already has a query, so the shared parameters below
        // are appended with &.
        String[] pickers = {"PickerViewSelect?initialdata=0&datasource=" + Pages.b64("[{\"text\":\"小号\",\"value\":\"S\"}]"),
                "PickerViewDate?initialdata=2026-12-10", "PickerViewCity?initialdata=51,5101,510104"};
        for (String picker : pickers) {
            Pages.send(home, "gjj://Control." + picker + "&text=标题&textcolor=00aaff&menus=" + MENUS);
            // textcolor is six hex digits and gets full alpha: 00aaff becomes 0xFF00AAFF.
            assertEquals(0xFF00AAFF, TitleControlsTest.shown("标题").getCurrentTextColor());
            // The confirm button takes its colour from the menu's textColor, ff0000.
            assertEquals(0xFFFF0000, TitleControlsTest.shown("确定").getCurrentTextColor());
            // Closes this picker before the next one opens, so shown() finds only the current
            // title.
            confirm();
            Pages.send(home, "gjj://Control." + picker + "&text=默认&menus=" + MENUS);
            // Without textcolor, the title is black.
            assertEquals(0xFF000000, TitleControlsTest.shown("默认").getCurrentTextColor());
            confirm();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The wheels of the topmost window showing any. */
    private static List<NumberPicker> wheels() {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        List<NumberPicker> out = new ArrayList<>();
        // Scans window roots from last to first, and stops at the first root that yields any
        // wheels, so pickers from different windows are never mixed.
        for (int i = roots.size() - 1; i >= 0 && out.isEmpty(); i--) {
            List<View> found = new ArrayList<>();
            TitleControlsTest.collect(roots.get(i), NumberPicker.class, found);
            for (View v : found) out.add((NumberPicker) v);
        }
        return out;
    }

    private void confirm() {
        TitleControlsTest.shown("确定").performClick();
        Pages.idle();
        // The confirm click must close the picker, so that no window still holds wheels.
        assertTrue(wheels().isEmpty());
    }
}
