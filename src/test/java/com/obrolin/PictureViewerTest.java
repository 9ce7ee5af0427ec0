/*
 * Opens PictureActivity through Home's Open.Native/Picture URL, using a group g1 whose saved local
 * file is added to the page's picture list, then drives the viewer. The tests turn pages, watch
 * the indicator text, wait for pictures to load, send key events, recreate the activity, and close
 * the viewer with a simulated single tap. Picture loading finishes later, so checks on the shown
 * image poll with Pages.waitFor for up to ten seconds.
 */
package com.obrolin;

import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.obrolin.activity.HomeActivity;
import com.obrolin.activity.PictureActivity;
import com.obrolin.base.AppManager;
import com.obrolin.host.StandInServer;
import com.obrolin.view.PhotoPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture viewer: pages of pictures with an indicator; a tap on the picture closes it. */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest {

    @Test
    public void showsTheChosenPictureTurnsPagesAndClosesOnTap() throws Exception {
        // The two remote pictures are served by the HTTP server from StandInServer.start().
        String files = StandInServer.start().url() + "/files/";
        final PictureActivity viewer = open(1, "[\"" + files + "photo1.png\",\"" + files + "photo2.png\"]").get();
        final PhotoPageView pager = (PhotoPageView) viewer.findViewById(R.id.portrait_pager);
        TextView indicator = (TextView) viewer.findViewById(R.id.portrait_indicator);
        assertEquals(1, pager.getCurrentItem());
        // The two page pictures plus the g1 file make three pages; index 1 shows as "2/ 3".
        assertEquals("2/ 3", indicator.getText().toString());
        // Images load asynchronously, so the check polls until the current page's ImageView has a
        // drawable.
        assertTrue("second picture shown", Pages.waitFor(() -> image(pager).getDrawable() != null, 10000));

        pager.setCurrentItem(2, false);   // a finished swipe
        Pages.idle();
        // The third page is the local file taken from group g1.
        assertEquals("3/ 3", indicator.getText().toString());
        assertTrue("local picture shown", Pages.waitFor(() -> image(pager).getDrawable() != null, 10000));

        tap(pager);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void volumeKeyLeavesTheViewerOpenAndBackClosesIt() throws Exception {
        // An empty list still gives the viewer one page: the g1 file.
        PictureActivity viewer = open(0, "[]").get();
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(viewer.isFinishing());
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void afterRotationThePictureShowsAndATapCloses() throws Exception {
        ActivityController<PictureActivity> ctl = open(0, "[]");
        // After recreate, ctl.get() returns the new instance, so the viewer and pager must be
        // looked up again from it.
        ctl.recreate();// 转屏：系统以无参构造重建各页
        PictureActivity viewer = ctl.get();
        PhotoPageView pager = (PhotoPageView) viewer.findViewById(R.id.portrait_pager);
        // The rebuilt page fragment must still load its picture.
        assertTrue("picture shown", Pages.waitFor(() -> image(pager).getDrawable() != null, 10000));

        tap(pager);
        assertTrue(viewer.isFinishing());
    }

    /** The viewer on the page's pictures and then a picture of the device, opened from Home. */
    private static ActivityController<PictureActivity> open(int currentIndex, String pictures) throws Exception {
        AppManager.activityStack.clear();
        // Granted before the viewer opens, because the third page reads the file from the device's
        // DCIM folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        File local = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "local.png");
        AlbumUploadTest.writeImage(local, Color.RED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Pages.idle();
        // A mutable ArrayList, unlike the fixed-size list from Arrays.asList.
        home.mPicMap.put("g1", new ArrayList<>(Arrays.asList(local.getAbsolutePath())));   // as an earlier upload of group g1 leaves it
        Pages.send(home, "gjj://Open.Native/Picture?currentindex=" + currentIndex + "&group=g1&picturestr=" + Pages.b64(pictures));
        // Returns the controller rather than the activity, so a test can recreate the viewer.
        return Robolectric.buildActivity(PictureActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** A single tap on the pager, confirmed once the double-tap time has passed. */
    private static void tap(PhotoPageView pager) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, with no movement, so neither a drag nor a
        // long press is seen.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 150, 0));
        // Advancing the paused looper clock past the double-tap timeout runs the delayed work for
        // that window. Without it, the tap would not have counted yet when the next assertion
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** The picture view of the pager's current page. */
    private static ImageView image(PhotoPageView pager) {
        // For a position already shown, instantiateItem returns the existing fragment, whose view
        // holds the ImageView.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return (ImageView) page.getView().findViewById(R.id.image);
    }
}
