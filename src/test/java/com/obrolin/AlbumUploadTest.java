/*
 * Robolectric tests of the album-to-upload flow. setUp starts a test server and clears
 * AppManager's stack. It grants storage permissions, writes four small images into the public
 * DCIM/Camera and Pictures folders with increasing modification times, and launches HomeActivity.
 * openAlbum sends an Album protocol link to the home page, captures the activity it starts for a
 * result, and builds AlbumActivity from that Intent. The tests then tap grid items and the title's
 * Done button, and feed the album's result back to the home screen.
 */
package com.obrolin;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obrolin.activity.AlbumActivity;
import com.obrolin.activity.HomeActivity;
import com.obrolin.base.AppManager;
import com.obrolin.bean.PicBean;
import com.obrolin.bean.SerMap;
import com.obrolin.config.AppUrl;
import com.obrolin.util.SharedPreferencesUtil;
import com.obrolin.host.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album → upload: the page opens the album, the picks come back to the page screen and go to the (stand-in) Qiniu host. */
@RunWith(RobolectricTestRunner.class)
public class AlbumUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<File> images = new ArrayList<>();   // oldest first
    /**
     * Base URL of the test server; uploaded files are expected under server + "/uploads/".
     */
    private String server;
    private HomeActivity home;
    /**
     * Kept so the album's result can be delivered back under the same request.
     */
    private ShadowActivity.IntentForResult opened;
    private AlbumActivity album;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start().url();
        // The stack is static, so activities from earlier tests would otherwise remain.
        AppManager.activityStack.clear();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // the device's part: four pictures in its public picture folders
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String[] names = {"a.jpg", "b.png", "c.jpg", "d.png"};
        for (int i = 0; i < names.length; i++) {
            // Even indexes go to DCIM/Camera (a.jpg, c.jpg) and odd ones to Pictures (b.png,
            // d.png), so both folders must be scanned.
            File f = new File(i % 2 == 0 ? dcim : pictures, names[i]);
            writeImage(f, Color.rgb(60 * i, 100, 200));
            // Times one minute apart make d.png, images[3], the newest, which the grid is expected
            // to list first.
            f.setLastModified(1500000000000L + i * 60000L);
            images.add(f);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Pages.idle();
    }

    static void writeImage(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        // The format follows the extension so each file's content matches its name; quality 90 is
        // ignored for PNG.
        bitmap.compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Size of what the server serves at url. */
    private static long download(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        long n = 0;
        while (in.read() >= 0) n++;
        in.close();
        return n;
    }

    /** The page asks for the album (max 3, group g1); the album screen starts from the Intent the app sent. */
    private void openAlbum() {
        // maxcount=3 caps the picks and group=g1 tags them. The two JS templates are
        // Base64-encoded and carry a #imgobj# placeholder.
        Pages.send(home, "gjj://Open.Native/Album?maxcount=3&group=g1&imgbase64size=100&imgcompressionsize=80"
                + "&jscallbackbase64=" + Pages.b64("preview(#imgobj#)") + "&jscallbackimagenotify=" + Pages.b64("notify(#imgobj#)"));
        opened = shadowOf(home).getNextStartedActivityForResult();
        // 1000 is the request code the home screen uses when it opens the album.
        assertEquals(1000, opened.requestCode);
        album = Robolectric.buildActivity(AlbumActivity.class, opened.intent).setup().get();
    }

    private GridView grid() {
        return (GridView) ((ViewGroup) album.findViewById(R.id.container)).getChildAt(0);
    }

    private void tapPicture(int position) {
        shadowOf(grid()).performItemClick(position);
        // Idling runs posted UI work, so the title counter is current before asserting.
        Pages.idle();
    }

    private void tapDone() {
        album.mTitleView.getTvRight().performClick();
        Pages.idle();
    }

    @Test
    public void picksAreUploadedAndThePageHearsOfEach() throws Exception {
        openAlbum();
        assertEquals("图片选择", album.mTitleView.getTvMid().getText().toString());
        assertEquals("完成", album.mTitleView.getTvRight().getText().toString());
        GridView grid = grid();
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(images.get(3).getAbsolutePath(), ((me.iwf.photopicker.entity.Photo) grid.getAdapter().getItem(0)).getPath());

        // Item 0 is images[3] and item 1 is images[2], so picks run newest first.
        tapPicture(0);
        tapPicture(1);
        assertEquals("完成(2/3)", album.mTitleView.getTvRight().getText().toString());
        tapDone();
        assertTrue(album.isFinishing());
        // 1002 is the result code the album returns with its picks.
        assertEquals(1002, shadowOf(album).getResultCode());

        // the result reaches the page screen (Home is a MainActivity): preview callback, token, upload, notify callback
        shadowOf(home).receiveResult(opened.intent, 1002, shadowOf(album).getResultIntent());
        final List<String> js = new ArrayList<>();
        // Polls for up to 20 s, recording each distinct last-loaded URL so the earlier preview
        // call is not lost once later calls replace it. It ends when every pick has a successurl
        // under the server's /uploads/ and the latest call mentions successurl.
        assertTrue("both uploaded", Pages.waitFor(() -> {
            String last = Pages.lastLoaded(home);
            if (!js.contains(last)) js.add(last);
            for (PicBean bean : home.getPicList()) {
                if (bean.getSuccessurl() == null || !bean.getSuccessurl().startsWith(server + "/uploads/")) return false;
            }
            return last.contains("successurl");
        }, 20000));
        assertEquals(2, home.getPicList().size());
        String preview = "";
        // Keeps the last preview call seen.
        for (String s : js) if (s.startsWith("javascript:preview(")) preview = s;
        assertTrue(preview, preview.startsWith("javascript:preview({") && preview.contains("\"group\":\"g1\"")
                && preview.contains("\"base64\":\"data:image/"));
        PicBean first = home.getPicList().get(0);
        assertEquals(images.get(3).getAbsolutePath(), first.getLocalPath());
        // Equal byte counts show the server holds a file of the same size as the local one.
        assertEquals(images.get(3).length(), download(first.getSuccessurl()));
        String notify = Pages.lastLoaded(home);
        assertTrue(notify, notify.startsWith("javascript:notify({") && notify.contains("\"status\":\"success\"")
                && notify.contains("\"successurl\":\"" + server + "/uploads/files/"));

        // the viewer afterwards: the page's pictures, then this group's uploaded local ones
        Pages.send(home, "gjj://Open.Native/Picture?group=g1&picturestr=" + Pages.b64("[\"" + server + "/files/photo1.png\"]"));
        SerMap sent = (SerMap) shadowOf(home).getNextStartedActivity().getSerializableExtra("int_data");
        assertEquals("[\"" + server + "/files/photo1.png\",\"" + images.get(3).getAbsolutePath() + "\",\""
                + images.get(2).getAbsolutePath() + "\"]", sent.getHashTable().get("picturestr"));
    }

    @Test
    public void failedTokenRequestTellsThePage() throws Exception {
        String tokenUrl = AppUrl.QI_NIU_TOKEN;
        // AppUrl fields are static, so the token address is pointed at a missing endpoint and
        // restored in finally for later tests.
        AppUrl.QI_NIU_TOKEN = server + "/api/Qiniu/Missing";
        SharedPreferencesUtil.getInstance(home).getEditor().remove("SP_TOKEN_TIME").commit(); // 不用前一次上传留下的token
        try {
            openAlbum();
            tapPicture(0);
            tapDone();
            shadowOf(home).receiveResult(opened.intent, 1002, shadowOf(album).getResultIntent());
            // the preview callback may run right after the error one: look after each main-thread task
            boolean notified = false;
            for (long end = System.currentTimeMillis() + 10000; !notified && System.currentTimeMillis() < end; ) {
                // Runs one main-looper task at a time and checks after each; when the looper is
                // idle it sleeps 20 ms so background work can post its results.
                if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20); else shadowOf(Looper.getMainLooper()).runOneTask();
                String last = Pages.lastLoaded(home);
                notified = last != null && last.startsWith("javascript:notify({") && last.contains("\"status\":\"error\"");
            }
            assertTrue("error notified", notified);
        } finally {
            AppUrl.QI_NIU_TOKEN = tokenUrl;
        }
    }

    @Test
    public void pickingPastMaxCountIsRefused() {
        openAlbum();
        // The fourth tap exceeds maxcount=3 and is refused with a toast, so the counter stays at
        // 3/3.
        for (int i = 0; i < 4; i++) {
            tapPicture(i);
        }
        assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(3/3)", album.mTitleView.getTvRight().getText().toString());
        tapDone();
        // The result carries the picks as a serialized list under INT_ALBUM_PICS.
        List<PicBean> picks = (List<PicBean>) shadowOf(album).getResultIntent().getSerializableExtra("INT_ALBUM_PICS");
        assertEquals(3, picks.size());
    }

    @Test
    public void doneWithNothingPickedStaysOpen() {
        openAlbum();
        // With no picks, Done only shows a toast: the album does not finish and sets no result.
        tapDone();
        assertEquals("还没有选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());
        assertNull(shadowOf(album).getResultIntent());
    }
}
