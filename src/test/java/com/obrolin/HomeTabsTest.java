package com.obrolin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.obrolin.activity.HomeActivity;
import com.obrolin.base.AppManager;
import com.obrolin.util.PreferenceHelper;
import com.obrolin.view.TabBarTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tabs and Back, SetNavgationBar, SetWebViewUrl, TabBar, getNativeData, started on Home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTabsTest.Loads.class)
public class HomeTabsTest {

    /** Records every URL loaded into any WebView, in order (a page load and a javascript: call in one step). */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        /**
         * Static because each WebView gets its own shadow instance, yet the tests need one ordered
         * record across them all.
         */
        static final List<String> sUrls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            sUrls.add(url);
            // Calls through so the normal WebView shadow still records the load.
            super.loadUrl(url, headers);
        }
    }

    private HomeActivity home;

    @Before
    public void startHome() {
        AppManager.activityStack.clear();
        Loads.sUrls.clear();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Pages.idle();
    }

    @Test
    public void tabTapShowsMarksAndCallsClickBottomItem() {
        // Tab indexes start at 0, so the second tab stores "1" as tabbarindex and makes its
        // fragment's WebView the current one.
        home.tabBarTextViewTwo.performClick();
        Pages.idle();
        assertTrue(home.secondFragment.isVisible());
        assertTrue(home.firstFragment.isHidden());
        assertTrue(marked(home.tabBarTextViewTwo, R.mipmap.img_2_1));
        assertTrue(marked(home.tabBarTextViewOne, R.mipmap.img_1_0));
        assertEquals("1", PreferenceHelper.getString("tabbarindex"));
        assertEquals(home.secondFragment.mWebView, home.mWebView);

        home.tabBarTextViewOne.performClick();
        Pages.idle();
        assertTrue(home.firstFragment.isVisible());
        assertTrue(home.secondFragment.isHidden());
        assertTrue(marked(home.tabBarTextViewOne, R.mipmap.img_1_1));
        assertTrue(marked(home.tabBarTextViewTwo, R.mipmap.img_2_0));
        // Going back to the first tab calls its page's ClickBottomItem with index 0.
        assertEquals("javascript:ClickBottomItem(0)", Pages.lastLoaded(home));
    }

    @Test
    public void backTwiceLeavesOnceThePageHasLoaded() {
        // the page's load finishing (what a WebView reports) takes the loading dialog away
        WebView page = home.mWebView;
        // Calls the client's onPageFinished directly, so the loading dialog closes without any
        // real page load.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getOriginalUrl());
        Pages.idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }

        // The first Back only shows a toast; a second Back finishes Home and empties the activity
        // stack.
        back();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back();
        assertTrue(home.isFinishing());
        assertTrue(AppManager.activityStack.isEmpty());
    }

    @Test
    public void setWebViewUrlIsLoadedWhenItsTabIsTapped() {
        home.tabBarTextViewTwo.performClick();
        Pages.idle();
        Pages.send(home, "gjj://Tool.SetWebViewUrl?weburl=" + Pages.b64("/m/cat.php?i=") + "&itemindex=1");
        assertEquals("1", PreferenceHelper.getString("itemindex"));

        home.tabBarTextViewOne.performClick();
        Pages.idle();
        // Only the ClickBottomItem call is loaded here, so the stored URL is not applied to the
        // first tab.
        assertEquals("[javascript:ClickBottomItem(0)]", lastLoads(1));

        home.tabBarTextViewTwo.performClick();
        Pages.idle();
        // On returning to tab 1, the stored path is loaded on the portal host with the item index
        // appended ("?i=" + "1"), followed by ClickBottomItem(1).
        assertEquals("[http://www.app-portal.example/m/cat.php?i=1, javascript:ClickBottomItem(1)]", lastLoads(2));
        assertEquals(home.secondFragment.mWebView, home.mWebView);
    }

    @Test
    public void tabBarSelectsTabAndShowsRedPoint() {
        // With isselected=true, index 2 is selected as a tap would be, and the red point shows the
        // number 5.
        Pages.send(home, "gjj://Tool.TabBar?itemindex=2&isselected=true&status=true&number=5");
        assertTrue(home.thirdFragment.isVisible());
        assertTrue(home.firstFragment.isHidden());
        assertTrue(marked(home.tabBarTextViewThree, R.mipmap.img_3_1));
        assertTrue(marked(home.tabBarTextViewOne, R.mipmap.img_1_0));
        assertEquals(View.VISIBLE, home.tabBarTextViewThree.tvRedPoint.getVisibility());
        assertEquals("5", home.tabBarTextViewThree.tvRedPoint.getText().toString());

        Pages.send(home, "gjj://Tool.TabBar?itemindex=2&status=false");
        assertEquals(View.GONE, home.tabBarTextViewThree.tvRedPoint.getVisibility());
    }

    @Test
    public void tabBarShowsRedPointNumberWithoutSelectingTheTabAndClearsItOnZero() {
        // Without isselected, the first tab stays shown and only the red point of index 3 changes;
        // number 0 keeps the point visible but empties its text.
        Pages.send(home, "gjj://Tool.TabBar?itemindex=3&status=true&number=7");
        assertTrue(home.firstFragment.isVisible());
        assertEquals(View.VISIBLE, home.tabBarTextViewFour.tvRedPoint.getVisibility());
        assertEquals("7", home.tabBarTextViewFour.tvRedPoint.getText().toString());

        Pages.send(home, "gjj://Tool.TabBar?itemindex=3&status=true&number=0");
        assertEquals(View.VISIBLE, home.tabBarTextViewFour.tvRedPoint.getVisibility());
        assertEquals("", home.tabBarTextViewFour.tvRedPoint.getText().toString());
    }

    @Test
    public void getNativeDataReturnsStoredTabIndex() {
        home.tabBarTextViewThree.performClick();
        Pages.idle();
        Pages.send(home, "gjj://Tool.getNativeData?jsfucname=cb&parametertype=tabbarindex&jsprameter=x");
        // The reply is a JavaScript call to the named function with an escaped JSON string: the
        // stored tabbarindex "2" from tapping the third tab, and jsprameter echoed back.
        assertEquals("javascript:cb(\"{\\\"parameter\\\":\\\"2\\\",\\\"jsprameter\\\":\\\"x\\\"}\")", Pages.lastLoaded(home));
    }

    @Test
    public void setNavgationBarColoursTabTitleAndStoresTransparency() {
        View title = home.firstFragment.mRlHead1.getChildAt(0);
        Pages.send(home, "gjj://Tool.SetNavgationBar?navgationbarcolor=ff0000&istransparent=true");
        // The six-digit colour ff0000 comes back as the opaque colour 0xffff0000.
        assertEquals(0xffff0000, ((ColorDrawable) title.getBackground()).getColor());
        assertEquals("true", PreferenceHelper.getString("istransparent"));

        // Leaving istransparent out stores "false" in place of the earlier "true".
        Pages.send(home, "gjj://Tool.SetNavgationBar?navgationbarcolor=00ff00");
        assertEquals(0xff00ff00, ((ColorDrawable) title.getBackground()).getColor());
        assertEquals("false", PreferenceHelper.getString("istransparent"));
    }

    private void back() {
        View decor = home.getWindow().getDecorView();
        // A down then an up on the decor view, as a hardware Back key would send.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Pages.idle();
    }

    private static String lastLoads(int n) {
        List<String> all = Loads.sUrls;
        // Takes the last n recorded URLs; fewer than n recorded throws an index error.
        return all.subList(all.size() - n, all.size()).toString();
    }

    private boolean marked(TabBarTextView tab, int mipmap) {
        // Index 1 of the compound drawables is the top icon; drawables from the same resource
        // share a ConstantState, so comparing those identifies the image.
        Drawable shown = tab.tvContend.getCompoundDrawables()[1];
        return shown.getConstantState() == home.getResources().getDrawable(mipmap).getConstantState();
    }
}
