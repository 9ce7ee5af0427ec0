package com.obrolin;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.obrolin.activity.HomeActivity;
import com.obrolin.base.AppManager;
import com.obrolin.host.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Update check at Home's start, against the stand-in server's stubs/data/app.json (version 2.0; the app is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        AppManager.activityStack.clear();
    }

    /** Home's own "加载中..." is a ProgressDialog (an AlertDialog too): wait for the update dialog itself. */
    private static boolean dialogShown(long ms) {
        return Pages.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "版本更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), ms);
    }

    @Test
    public void newerVersionShowsMarkAndConfirmDownloadsAndInstalls() {
        // 宿主的安装包解析：下载来的 APK 是本应用、同一签名（替身 APK 不是真的安装包）
        Signature sig = new Signature("0a0b0c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{sig};
        File apk = new File(Environment.getExternalStorageDirectory() + "/Apk/" + "1.0.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{sig};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(dialogShown(10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1. 新增施工日历\n2. 图片上传更稳定\n3. 修复已知问题", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Pages.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk, install.getData().toString());
        assertEquals(new File("stubs/data/files/obrolin-2.0.apk").length(), apk.length());
    }

    @Test
    public void optionalUpdateDownloadCanBeCancelled() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(dialogShown(10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pages.idle();
        Button cancel = ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("取消下载", cancel.getText().toString());
    }

    @Test
    public void newestVersionShowsNoDialog() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(dialogShown(3000));
    }
}
