package com.obrolin;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;

import com.obrolin.activity.HomeActivity;
import com.obrolin.activity.LogInActivity;
import com.obrolin.activity.MainActivity;
import com.obrolin.activity.PictureActivity;
import com.obrolin.base.AppManager;
import com.obrolin.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Close.Page, Open.HTML, Open.Native, Browse.Pictures, Tool.CallPhone, started from Home's page. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static final String PAGE = "http://www.app-host.example/mobileApp2/goods.php?id=7";

    private HomeActivity home;

    @Before
    public void startHome() {
        // The stack is static and outlives a single test, so without this clear the Close.Page
        // assertions would also see screens left over from earlier tests.
        AppManager.activityStack.clear();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs main-thread work that creating Home posted, so it is done before the first URL is
        // sent.
        Pages.idle();
    }

    @Test
    public void openHtmlShowsPageWithTitleBarAndItsLinksReachProtocols() {
        MainActivity page = openHtml(home);
        assertEquals(PAGE, Pages.lastLoaded(page));
        assertTrue(page.mTitleView.isShown());

        // A six-digit hex colour gets full alpha: 00ff00 becomes 0xff00ff00.
        Pages.send(page, "gjj://Tool.SetNavgationBar?navgationbarcolor=00ff00");
        assertEquals(0xff00ff00, ((ColorDrawable) page.mTitleView.getBackground()).getColor());
    }

    @Test
    public void closePageClosesTopScreenAndRunsCallbackOnPageBelow() {
        MainActivity page = openHtml(home);
        // The callback is Base64-encoded. The test expects it to run on the screen left on top, so
        // after closing one screen it lands on Home as javascript:refresh('ok').
        Pages.send(page, "gjj://Close.Page/1?jscallback=" + Pages.b64("refresh('ok')"));
        assertTrue(page.isFinishing());
        assertEquals(home, AppManager.getAppManager().currentActivity());
        assertEquals("javascript:refresh('ok')", Pages.lastLoaded(home));
    }

    @Test
    public void closePageZeroKeepsOnlyTheFirstScreen() {
        MainActivity first = openHtml(home);
        MainActivity second = openHtml(first);
        // With Close.Page/0 the test expects every screen above the first one in the stack to
        // finish, so two opened pages close and only Home remains.
        Pages.send(second, "gjj://Close.Page/0");
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(Arrays.asList(home), AppManager.activityStack);
    }

    @Test
    public void openNativePictureMergesUploadedPicturesIntoFields() {
        // Group g1 holds one uploaded path. In the list sent next, the expected result keeps the
        // http entry and puts the upload where the non-http entry "local.png" was.
        home.mPicMap.put("g1", Arrays.asList("/sdcard/up.jpg"));
        String list = "[\"http://h/1.png\",\"local.png\"]";
        Pages.send(home, "gjj://Open.Native/Picture?picturestr=" + Pages.b64(list) + "&currentindex=1&group=g1");
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Open.Native starts its screen for a result with request code 1000.
        assertEquals(1000, started.requestCode);
        assertEquals(PictureActivity.class.getName(), started.intent.getComponent().getClassName());

        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, started.intent).setup().get();
        assertEquals("[\"http://h/1.png\",\"/sdcard/up.jpg\"]", picture.picturestr);
        assertEquals("1", picture.currentindex);
    }

    @Test
    public void openNativeLogInPassesEventString() {
        Pages.send(home, "gjj://Open.Native/LogIn?eventstring=" + Pages.b64("afterLogin()"));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        assertEquals(LogInActivity.class.getName(), started.intent.getComponent().getClassName());
        // The event string reaches LogInActivity still Base64-encoded, exactly as it appeared in
        // the URL.
        assertEquals(Pages.b64("afterLogin()"), started.intent.getStringExtra("eventString"));
    }

    @Test
    public void openNativeUnknownNameLeavesScreenAsItIs() {
        // An Open.Native name with no matching screen is expected to start nothing and to keep
        // Home open.
        Pages.send(home, "gjj://Open.Native/Nothing?x=1");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void browsePicturesOpensViewerOnThatPicture() {
        // Unlike the Open.Native list, this picture list is sent as plain JSON in the query.
        Pages.send(home, "gjj://Browse.Pictures?picturestr=[\"http://h/1.png\",\"http://h/2.png\"]&currentindex=1");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), started.getComponent().getClassName());

        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, started).setup().get();
        Pages.idle();
        // currentindex=1 selects the second page of the viewer's pager.
        assertEquals(1, ((ViewPager) picture.findViewById(R.id.portrait_pager)).getCurrentItem());
    }

    @Test
    public void callPhoneStartsCall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The path segment after Tool.CallPhone becomes the tel: data of an ACTION_CALL intent.
        Pages.send(home, "gjj://Tool.CallPhone/10086");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:10086", started.getDataString());
    }

    /** The page navigates to Open.HTML; the system starts the screen the app asked for. */
    private static MainActivity openHtml(BaseActivity from) {
        // The page URL is Base64-encoded into the path, so its own query characters do not mix
        // with the protocol URL.
        Pages.send(from, "gjj://Open.HTML/" + Pages.b64(PAGE));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume on the activity built from the intent the app
        // asked for.
        MainActivity page = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Waits for the page load, so lastLoaded reports the PAGE URL.
        Pages.idle();
        return page;
    }
}
