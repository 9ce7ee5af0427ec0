/*
 * Sends Tool.SaveImageLibrary, Tool.SaveVideoLibrary and Tool.ImagesShare URLs to Home, with files
 * served over HTTP. It then checks which JavaScript callback ran, the toast text, the saved file
 * sizes, and for sharing the started intent. Saving and downloading finish off the test thread, so
 * expectJs and nextStarted poll with Pages.waitFor for up to ten seconds before asserting. The
 * share tests first tap a target in the chooser dialog by its text. Before each test, setUp starts
 * the server, marks external storage mounted, clears the static activity stack and builds Home.
 */
package com.obrolin;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrolin.activity.HomeActivity;
import com.obrolin.base.AppManager;
import com.obrolin.host.StandInServer;
import com.obrolin.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tool.SaveImageLibrary, Tool.SaveVideoLibrary, Tool.ImagesShare: the page's gjj:// URL on Home. */
@RunWith(RobolectricTestRunner.class)
public class SaveAndShareTest {
    /**
     * Success and error callbacks, Base64-encoded, added to every save URL; the parameter names
     * are spelled as the app reads them.
     */
    private static final String CALLBACKS = "&savesucessjscallback=" + Pages.b64("saved()")
            + "&saveerrorjscallback=" + Pages.b64("notSaved()");
    private final Application app = RuntimeEnvironment.getApplication();
    private String files;
    private HomeActivity home;

    @Before
    public void setUp() {
        files = StandInServer.start().url() + "/files/";
        AppManager.activityStack.clear();
        // Storage is marked mounted so the save paths are available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Pages.idle();
    }

    /**
     * Builds a Base64 JSON array of URLs under files. For example, list("a.png", "b.png") encodes
     * ["<files>a.png","<files>b.png"].
     */
    private String list(String... names) {
        StringBuilder json = new StringBuilder();
        for (String n : names) {
            json.append(json.length() == 0 ? "[" : ",").append('"').append(files).append(n).append('"');
        }
        return Pages.b64(json + "]");
    }

    private void expectJs(final String js) {
        // Polls because the callback is loaded after background work. The assertion after it then
        // reports the last URL actually loaded if the wait ran out.
        Pages.waitFor(() -> js.equals(Pages.lastLoaded(home)), 10000);
        assertEquals(js, Pages.lastLoaded(home));
    }

    // ---------------------------------------------------------------- saving images

    @Test
    public void saveImagesPutsAllInGallery() {
        Pages.send(home, "gjj://Tool.SaveImageLibrary?saveimage=" + list("photo1.png", "photo2.png") + CALLBACKS);
        expectJs("javascript:saved()");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveImagesSomeMissingCountsSavedAndFailed() {
        Pages.send(home, "gjj://Tool.SaveImageLibrary?saveimage=" + list("photo1.png", "missing.png") + CALLBACKS);
        // With at least one image saved, the success callback still runs, and the toast counts one
        // saved and one failed.
        expectJs("javascript:saved()");
        assertEquals("成功保存1张，失败1张", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveImagesNoneSavedRunsErrorJs() {
        Pages.send(home, "gjj://Tool.SaveImageLibrary?saveimage=" + list("missing.png") + CALLBACKS);
        expectJs("javascript:notSaved()");
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveImagesWithoutNetworkRunsErrorJs() {
        // With no active network, the save is expected to fail at once, with the network toast and
        // the error callback.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Pages.send(home, "gjj://Tool.SaveImageLibrary?saveimage=" + list("photo1.png") + CALLBACKS);
        expectJs("javascript:notSaved()");
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- saving a video

    @Test
    public void saveVideoDownloadsIntoVideoFolder() {
        Pages.send(home, "gjj://Tool.SaveVideoLibrary?savevideo=" + Pages.b64(files + "clip.mp4") + CALLBACKS);
        expectJs("javascript:saved()");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved file must have the same byte length as the served source file.
        assertEquals(new File("stubs/data/files/clip.mp4").length(), new File(AppUtils.getVideoSavePath(), "clip.mp4").length());
    }

    @Test
    public void saveVideoFromServerSendingNoLengthIsSaved() throws Exception {
        final byte[] clip = java.nio.file.Files.readAllBytes(new File("stubs/data/files/clip.mp4").toPath());
        // Port 0 lets the system choose a free port; the URL below reads it back from
        // getAddress().
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> { // 长度 0：分块传送，不给 Content-Length
            // A length of 0 makes HttpServer send the body chunked, with no Content-Length, so the
            // download must not rely on a declared size.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(clip);
            ex.close();
        });
        chunked.start();
        try {
            Pages.send(home, "gjj://Tool.SaveVideoLibrary?savevideo="
                    + Pages.b64("http://127.0.0.1:" + chunked.getAddress().getPort() + "/chunked.mp4") + CALLBACKS);
            expectJs("javascript:saved()");
            // The saved name is the URL's last path segment, chunked.mp4.
            assertEquals(clip.length, new File(AppUtils.getVideoSavePath(), "chunked.mp4").length());
        } finally {
            // In finally, so the server stops even when an assertion fails.
            chunked.stop(0);
        }
    }

    @Test
    public void saveVideoFromNonNetworkAddressRunsErrorJs() {
        Pages.send(home, "gjj://Tool.SaveVideoLibrary?savevideo=" + Pages.b64("file:///sdcard/clip.mp4") + CALLBACKS);
        expectJs("javascript:notSaved()");
    }

    // ---------------------------------------------------------------- sharing images

    private void share(String... names) {
        Pages.send(home, "gjj://Tool.ImagesShare?shareimage=" + list(names)
                + "&sharesucessjscallback=" + Pages.b64("shared()") + "&shareerrorjscallback=" + Pages.b64("notShared()"));
    }

    /** Clicks the shown view with this text (or its clickable parent). */
    private static boolean tap(View v, String text) {
        // Depth-first search for a TextView with exactly this text. It then climbs to the nearest
        // clickable ancestor, because the text may sit inside a clickable row.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        // The loop runs only for ViewGroups and stops at the first child whose subtree was
        // clicked.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private Intent nextStarted() {
        // Peeking does not consume the intent, so the get below still returns it. Starts are read
        // from the application's shadow.
        Pages.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void shareOneImageToWeChatSendsSdkRequest() throws Exception {
        // Installs the share target's package, so the share is attempted instead of showing the
        // not-installed toast.
        com.obrolin.host.StartApp.installWeChat(app.getPackageManager());
        share("photo1.png");
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信"));
        Intent req = nextStarted();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", req.getComponent().getClassName());
        // Scene 0 is the single-chat share, and the image goes in as raw bytes.
        assertEquals(0, req.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertNotNull(req.getByteArrayExtra("_wximageobject_imageData"));
    }

    @Test
    public void shareImagesToMomentsDownloadsThemWithProgress() throws Exception {
        com.obrolin.host.StartApp.installWeChat(app.getPackageManager());
        share("photo1.png", "photo2.png");
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信朋友圈"));
        // The download progress dialog is the latest dialog right after the tap.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.progress));
        Intent send = nextStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", send.getComponent().getClassName());
        ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Each shared Uri points at a downloaded copy; the second copy must match photo2.png byte
        // for byte in length.
        assertEquals(new File("stubs/data/files/photo2.png").length(), new File(images.get(1).getPath()).length());
        // After both downloads, the progress title reads 2 of 2.
        assertEquals("正在下载 2/2", ((TextView) progress.findViewById(R.id.progress_title)).getText().toString());
    }

    @Test
    public void shareAfterAFailedDownloadSendsOnlyTheNewImages() throws Exception {
        com.obrolin.host.StartApp.installWeChat(app.getPackageManager());
        share("photo1.png", "missing.png");
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信朋友圈"));
        Pages.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // A failed download stops the share before any intent is started.
        assertNull(shadowOf(app).peekNextStartedActivity());

        share("photo3.png", "photo4.png");
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信朋友圈"));
        Dialog progress = ShadowDialog.getLatestDialog();
        ArrayList<Uri> images = nextStarted().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the two new images are sent, with nothing left over from the failed attempt.
        assertEquals(2, images.size());
        assertEquals(new File("stubs/data/files/photo3.png").length(), new File(images.get(0).getPath()).length());
        // The saved file name must not begin with "null".
        assertFalse(images.get(0).getLastPathSegment().startsWith("null"));
        // The counter starts again for the new share and reads 2/2, not a total that includes the
        // earlier attempt.
        assertEquals("正在下载 2/2", ((TextView) progress.findViewById(R.id.progress_title)).getText().toString());
    }

    @Test
    public void shareCanceledRunsErrorJs() throws Exception {
        com.obrolin.host.StartApp.installWeChat(app.getPackageManager());
        share("photo1.png");
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        // Cancelling the chooser runs the share error callback.
        expectJs("javascript:notShared()");
    }

    @Test
    public void shareWithoutWeChatSaysSoAndRunsErrorJs() {
        // Without the package installed, tapping the target shows the not-installed string
        // resource and runs the error callback.
        share("photo1.png");
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信"));
        expectJs("javascript:notShared()");
        assertEquals(app.getString(R.string.weixin_not_install_to_share), ShadowToast.getTextOfLatestToast());
    }
}
