/*
 * End-to-end tests of the download list. A LoadFile message on HomeActivity carries a JSON list of
 * file ids and names. LoadFileActivity fetches each file from StandInServer's /files/ path through
 * FileDownloader, stores an entry in the xUtils file table, and shows rows whose clicks open a
 * file, refuse one, or offer deletion. setUp binds FileDownloader's service inside the test
 * process and empties the table; tearDown unbinds the service.
 */
package com.obrolin;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obrolin.activity.HomeActivity;
import com.obrolin.activity.LoadFileActivity;
import com.obrolin.base.AppManager;
import com.obrolin.bean.FileBean;
import com.obrolin.db.DBXutils;
import com.obrolin.host.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Download manager: gjj://Open.Native/LoadFile on Home opens LoadFileActivity. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String files;
    private HomeActivity home;

    /** The host's part: shared storage mounted with free space; FileDownloader's service bound in-process. */
    @Before
    public void setUp() throws Exception {
        files = StandInServer.start().url() + "/files/";
        AppManager.activityStack.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 blocks in total and 1 << 19 free and available, so the shared storage
        // reports room for the downloads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service is built in-process and its binder is handed back for that component, so
        // FileDownloader's bind connects without a separate process.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind)
                .create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), binder);
        // one process plays both: the service's handler took the message flow; the app's side receives it, as over IPC
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // xUtils keeps its DbManager (and so the file table) across tests in one JVM
        x.getDb(DBXutils.getDaoConfig()).delete(FileBean.class);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Pages.idle();
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService();
    }

    /**
     * Arguments come in id, name pairs. For example, ("f1", "report.pdf") becomes a one-element
     * JSON list with fileid f1, filepath set to the server files URL plus report.pdf, and filename
     * report.pdf. An odd count throws an index error.
     */
    private LoadFileActivity open(String... idAndNames) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < idAndNames.length; i += 2) {
            json.append(json.length() == 0 ? "[" : ",").append("{\"fileid\":\"").append(idAndNames[i])
                    .append("\",\"filepath\":\"").append(files).append(idAndNames[i + 1])
                    .append("\",\"filename\":\"").append(idAndNames[i + 1]).append("\"}");
        }
        Pages.send(home, "gjj://Open.Native/LoadFile?fileparame=" + Pages.b64(json + "]"));
        return Robolectric.buildActivity(LoadFileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads from the i-th laid-out child row, so it works only for rows the ListView currently has
     * as children.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** Like Pages.waitFor, but lets the clock run: FileDownloader's message station posts with a delay. */
    private static void waitFor(final Callable<Boolean> condition) {
        // Each poll advances the main looper clock by 20 ms before checking. The result is not
        // asserted, so a timeout shows up as a failed assert that follows.
        Pages.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        }, 10000);
    }

    private static void waitFinished(final LoadFileActivity files) {
        waitFor(() -> {
            // True only when every entry reports finished; an empty list counts as finished at
            // once.
            for (FileBean f : files.mDatas) {
                if (!f.isFinishState()) return false;
            }
            return true;
        });
    }

    @Test
    public void listsDownloadsAndOpensFinishedFile() {
        LoadFileActivity page = open("f1", "report.pdf", "f2", "notes.txt");
        ListView list = page.findViewById(R.id.lv_task_list);
        waitFinished(page);
        assertEquals("report.pdf", row(list, 0, R.id.tv_title));
        assertEquals("100%", row(list, 1, R.id.tv_download_state));
        String path = page.mNewDownFileAdapter.mLoadTask.get(0).getPath();
        // The downloaded file must match the size of the file the server serves from
        // stubs/data/files.
        assertEquals(new File("stubs/data/files/report.pdf").length(), new File(path).length());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The viewer is started through the application context, so the intent is read from the
        // application's shadow, not the activity's.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(path, view.getData().getPath());
    }

    @Test
    public void unfinishedFileAsksToWait() {
        LoadFileActivity page = open("f9", "missing.pdf");
        ListView list = page.findViewById(R.id.lv_task_list);
        // A negative status is taken as the failed download of a file the server does not have.
        waitFor(() -> page.mNewDownFileAdapter.mLoadTask.get(0).getStatus() < 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("请下载完成后打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileAlreadyStoredIsNotAddedTwice() {
        open("f1", "report.pdf").finish();
        // Two rows, not three: f1 is already stored from the first open and is not added again.
        assertEquals(2, open("f1", "report.pdf", "f2", "notes.txt").mDatas.size());
    }

    @Test
    public void longPressDeleteRemovesRowFileAndEntry() {
        LoadFileActivity page = open("f1", "report.pdf", "f2", "notes.txt");
        ListView list = page.findViewById(R.id.lv_task_list);
        waitFinished(page);
        File report = new File(page.mNewDownFileAdapter.mLoadTask.get(0).getPath());

        // The context menu appears as an AlertDialog whose first item is the delete entry.
        list.showContextMenuForChild(list.getChildAt(0));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("删除", menu.getAdapter().getItem(0).toString());
        menu.clickOnItem(0);
        Pages.idle();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("notes.txt", row(list, 0, R.id.tv_title));
        assertFalse(report.exists());
        // The table keeps only the entry for notes.txt after the delete.
        assertEquals(1, DBXutils.findAll(page.mDb).size());
    }
}
