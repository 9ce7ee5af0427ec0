package com.obrolin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obrolin.activity.HomeActivity;
import com.obrolin.activity.LoadFileActivity;
import com.obrolin.base.AppManager;
import com.obrolin.host.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String files;
    private HomeActivity home;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = true;
        files = StandInServer.start().url() + "/files/";
        AppManager.activityStack.clear();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), binder);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Pages.idle();
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void trial() throws Exception {
        String json = "[{\"fileid\":\"f1\",\"filepath\":\"" + files + "report.pdf\",\"filename\":\"report.pdf\"},"
                + "{\"fileid\":\"f2\",\"filepath\":\"" + files + "notes.txt\",\"filename\":\"notes.txt\"}]";
        Pages.send(home, "gjj://Open.Native/LoadFile?fileparame=" + Pages.b64(json));
        Intent i = shadowOf(home).getNextStartedActivity();
        System.out.println("TRIAL started " + i);
        LoadFileActivity lf = Robolectric.buildActivity(LoadFileActivity.class, i).setup().get();
        ListView lv = lf.findViewById(R.id.lv_task_list);
        Pages.waitFor(() -> lf.mDatas.get(0).isFinishState() && lf.mDatas.get(1).isFinishState(), 8000);
        System.out.println("TRIAL rows " + lv.getChildCount() + " datas " + lf.mDatas.size());
        for (int k = 0; k < lv.getChildCount(); k++) {
            System.out.println("TRIAL row " + ((TextView) lv.getChildAt(k).findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) lv.getChildAt(k).findViewById(R.id.tv_download_state)).getText()
                    + " finished " + lf.mDatas.get(k).isFinishState() + " path " + lf.mNewDownFileAdapter.mLoadTask.get(k).getPath()
                    + " status " + lf.mNewDownFileAdapter.mLoadTask.get(k).getStatus());
        }
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        System.out.println("TRIAL open " + shadowOf(app).getNextStartedActivity() + " toast " + ShadowToast.getTextOfLatestToast());
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        System.out.println("TRIAL open " + shadowOf(app).getNextStartedActivity() + " toast " + ShadowToast.getTextOfLatestToast());
        boolean shown = lv.showContextMenuForChild(lv.getChildAt(0));
        System.out.println("TRIAL menu " + shown + " dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
