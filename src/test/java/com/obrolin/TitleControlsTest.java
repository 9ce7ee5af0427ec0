package com.obrolin;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrolin.activity.HomeActivity;
import com.obrolin.activity.MainActivity;
import com.obrolin.base.AppManager;
import com.obrolin.view.ImageButtonView;
import com.obrolin.view.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Title buttons, label, drop-down list, search bar: created by a page's gjj:// URL in the title bar. */
@RunWith(RobolectricTestRunner.class)
public class TitleControlsTest {

    @Before
    public void setUp() {
        AppManager.activityStack.clear();
    }

    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Pages.idle();
        return home;
    }

    /** The title bar a control was put in (control → part → title layout → TitleView). */
    private static TitleView titleOf(View control) {
        return (TitleView) control.getParent().getParent().getParent();
    }

    @Test
    public void buttonShowsInTitleRunsItsJsAndHidesById() {
        HomeActivity home = home();
        Pages.send(home, "gjj://Control.Button/create/headright/201?text=保存&textcolor=ff0000&fontsize=16&eventstring=" + Pages.b64("save('gjj://Open.HTML')"));

        ImageButtonView button = (ImageButtonView) home.findViewById(201);
        TitleView title = titleOf(button);
        assertSame(home.firstFragment.mRlHead1, title.getParent());
        assertSame(title.mLayoutRight, button.getParent());
        assertTrue(button.mTextView.isShown());
        assertEquals("保存", button.mTextView.getText().toString());
        assertEquals(0xFFFF0000, button.mTextView.getCurrentTextColor());

        button.performClick();
        Pages.idle();
        assertEquals("javascript:save('gjj://Open.HTML')", Pages.lastLoaded(home));

        Pages.send(home, "gjj://Control.Button/create/headright/201?ishidden=true");
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(1, title.mLayoutRight.getChildCount());
    }

    @Test
    public void buttonOnAWebPageScreenRunsAProtocol() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("url", "http://www.app-host.example/detail.html");
        MainActivity page = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Pages.idle();
        Pages.send(page, "gjj://Control.Button/create/headleft/206?text=编辑&eventstring="
                + Pages.b64("gjj://Control.Label/create/headcenter/207?text=编辑中"));

        View button = page.findViewById(206);
        assertSame(page.mTitleView.mLayoutLeft, button.getParent());
        button.performClick();
        Pages.idle();
        TextView label = (TextView) page.findViewById(207);
        assertSame(page.mTitleView.mLayoutMid, label.getParent());
        assertEquals("编辑中", label.getText().toString());
    }

    @Test
    public void buttonSubclassesApplyOnlyTheSettersTheyDeclare() {
        HomeActivity home = home();
        // LeftTextButton declares text but not eventstring; ImageButton declares foreimage and eventstring
        Pages.send(home, "gjj://Control.LeftTextButton/create/headleft/211?text=返回&eventstring=" + Pages.b64("back()"));
        Pages.send(home, "gjj://Control.ImageButton/create/headright/212?foreimage=ic_share_wechat&eventstring=" + Pages.b64("share()"));

        ImageButtonView left = (ImageButtonView) home.findViewById(211);
        assertSame(titleOf(left).mLayoutLeft, left.getParent());
        assertEquals("返回", left.mTextView.getText().toString());
        ImageButtonView image = (ImageButtonView) home.findViewById(212);
        assertTrue(image.mImageView.isShown());
        assertEquals(R.mipmap.ic_share_wechat, shadowOf(image.mImageView.getDrawable()).getCreatedFromResId());

        String before = Pages.lastLoaded(home);
        left.performClick();
        Pages.idle();
        assertEquals(before, Pages.lastLoaded(home));
        image.performClick();
        Pages.idle();
        assertEquals("javascript:share()", Pages.lastLoaded(home));
    }

    @Test
    public void labelShowsInTitleCentreAndUpdatesById() {
        HomeActivity home = home();
        Pages.send(home, "gjj://Control.Label/create/headcenter/202?text=标题&textcolor=000000&fontsize=18");
        TextView label = (TextView) home.findViewById(202);
        assertSame(titleOf(label).mLayoutMid, label.getParent());
        assertEquals("标题", label.getText().toString());
        assertEquals(0xFF000000, label.getCurrentTextColor());

        Pages.send(home, "gjj://Control.Label/create/headcenter/202?text=订单");
        assertSame(label, home.findViewById(202));
        assertEquals("订单", label.getText().toString());
        assertEquals(1, titleOf(label).mLayoutMid.getChildCount());
    }

    @Test
    public void dropDownListOpensPopupRunsRowActionAndClosesOnSecondTap() {
        HomeActivity home = home();
        Pages.send(home, "gjj://Control.DropDownList/create/headright/204?text=更多&menus=" + Pages.b64(
                "[{\"text\":\"分享\",\"eventString\":\"share()\"},{\"text\":\"收藏\",\"eventString\":\"star()\"}]"));
        ImageButtonView button = (ImageButtonView) home.findViewById(204);
        assertEquals("更多", button.mTextView.getText().toString());
        assertNull(shown("分享"));

        button.performClick();
        Pages.idle();
        assertTrue(shown("收藏") != null);
        TextView row = shown("分享");
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Pages.idle();
        assertEquals("javascript:share()", Pages.lastLoaded(home));
        assertNull(shown("分享"));

        button.performClick();
        Pages.idle();
        assertTrue(shown("收藏") != null);
        button.performClick();
        Pages.idle();
        assertNull(shown("收藏"));
    }

    @Test
    public void searchBarRunsJsWithEscapedTextAndRejectsEmptyText() {
        HomeActivity home = home();
        Pages.send(home, "gjj://Control.SearchBar/create/headcenter/205?placeholder=搜索&jscallback=" + Pages.b64("search('#searchtext#')"));
        View bar = home.findViewById(205);
        assertSame(titleOf(bar).mLayoutMid, bar.getParent());
        EditText field = (EditText) bar.findViewById(R.id.et_search);
        assertEquals("搜索", field.getHint().toString());

        field.setText("童'鞋");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Pages.idle();
        assertEquals("javascript:search('童\\'鞋')", Pages.lastLoaded(home));

        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Pages.idle();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:search('童\\'鞋')", Pages.lastLoaded(home));
    }

    @Test
    public void searchBarWithFontSizeKeysSizesItsTextAndStillCallsBack() {
        HomeActivity home = home();
        Pages.send(home, "gjj://Control.SearchBar/create/headcenter/312?placeholder=搜索材料&searchtextfontsize=16&btntitle=取消&btntitlefontsize=14&jscallback=" + Pages.b64("find('#searchtext#')"));
        EditText field = (EditText) home.findViewById(312).findViewById(R.id.et_search);
        assertEquals("搜索材料", field.getHint().toString());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, field.getResources().getDisplayMetrics()), field.getTextSize(), 0.01f);

        field.setText("瓷砖");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Pages.idle();
        assertEquals("javascript:find('瓷砖')", Pages.lastLoaded(home));
    }

    @Test
    public void buttonAndDropDownListWithTextAndImageButNoAlignmentShowBoth() {
        HomeActivity home = home();
        Pages.send(home, "gjj://Control.Button/create/headright/221?text=分享&foreimage=ic_share_wechat");
        Pages.send(home, "gjj://Control.DropDownList/create/headright/225?text=菜单&foreimage=ic_share_wechat&menus="
                + Pages.b64("[{\"text\":\"分享\",\"eventString\":\"share()\"}]"));
        for (int id : new int[]{221, 225}) {
            ImageButtonView button = (ImageButtonView) home.findViewById(id);
            assertTrue(button.mTextView.isShown());
            assertTrue(button.mImageView.isShown());
        }
    }

    @Test
    public void textDownImageUpPutsTextUnderTheImageWithoutBubble() {
        HomeActivity home = home();
        Pages.send(home, "gjj://Control.Button/create/headleft/222?text=我的&foreimage=ic_share_wechat&textalignment=textdown&foreimagealignment=imageup");
        Pages.send(home, "gjj://Control.DropDownList/create/headright/223?text=更多&foreimage=ic_share_wechat&textalignment=textdown&foreimagealignment=imageup");
        for (int id : new int[]{222, 223}) {
            ImageButtonView button = (ImageButtonView) home.findViewById(id);
            assertTrue(button.mTextView.isShown());
            assertNull(button.mTextView.getBackground());
        }
    }

    @Test
    public void dropDownListRunsItsEventString() {
        HomeActivity home = home();
        Pages.send(home, "gjj://Control.DropDownList/create/headright/224?text=更多&eventstring=" + Pages.b64("more('gjj://Open.HTML')"));
        home.findViewById(224).performClick();
        Pages.idle();
        assertEquals("javascript:more('gjj://Open.HTML')", Pages.lastLoaded(home));
    }

    @Test
    public void twoLeftButtonsPadTheTitleMiddleByTheirWidthOnce() {
        HomeActivity home = home();
        Pages.send(home, "gjj://Control.Button/create/headleft/221?text=返回&eventstring=" + Pages.b64("back()"));
        Pages.send(home, "gjj://Control.Button/create/headleft/222?text=编辑&eventstring=" + Pages.b64("edit()"));
        Pages.send(home, "gjj://Control.Label/create/headcenter/223?text=标题");
        TitleView title = titleOf(home.findViewById(221));
        assertEquals(2, title.mLayoutLeft.getChildCount());
        assertEquals(title.mLayoutLeft.getMeasuredWidth(), title.mLayoutMid.getPaddingLeft());
    }

    /** The shown TextView with this text in the topmost window holding one (dialogs and popups included). */
    static TextView shown(String text) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), TextView.class, found);
            for (View v : found) {
                if (text.equals(((TextView) v).getText().toString())) return (TextView) v;
            }
        }
        return null;
    }

    /** Shown views of a class under v, in layout order. */
    static void collect(View v, Class<?> cls, List<View> out) {
        if (!v.isShown() || !v.isAttachedToWindow()) return;
        if (cls.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }
}
