/*
 * Tests for the login screen, run against the StandInServer accounts. setUp stores a logged-in
 * state so that open can wait for LogInActivity to clear it on entry. Tests type into the fields,
 * tap, then wait for the screen to finish, a toast, or the progress dialog to close. One test
 * starts login from a Home page message and checks that the page runs the given eventstring once
 * Home resumes.
 */
package com.obrolin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obrolin.activity.HomeActivity;
import com.obrolin.activity.LogInActivity;
import com.obrolin.base.AppManager;
import com.obrolin.config.AppUrl;
import com.obrolin.host.StandInServer;
import com.obrolin.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login screen against the stand-in server (stubs/data/users.properties: demo=demo123). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        AppManager.activityStack.clear();
        // Starting from true lets open's wait for false show that the screen logged out.
        SPUtils.put(app, "SP_LOGIN_STATE", true);
    }

    private static boolean loggedIn() {
        // Defaults to false when nothing is stored.
        return (Boolean) SPUtils.get(RuntimeEnvironment.getApplication(), "SP_LOGIN_STATE", false);
    }

    /** Opens LogIn and waits for its logout on entry. */
    private static LogInActivity open(Intent intent) {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, intent).setup().get();
        assertTrue("logged out on entry", Pages.waitFor(() -> !loggedIn(), 10000));
        return login;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Pages.idle();
    }

    @Test
    public void loginFromPageClosesAndPageRunsEventString() {
        ActivityController<HomeActivity> homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeCtl.get();
        Pages.idle();
        Pages.send(home, "gjj://Open.Native/LogIn?eventstring=" + Pages.b64("loggedIn()"));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), started.getComponent().getClassName());
        // Home is paused while login is in front; the resume below is what makes it run the
        // eventstring.
        homeCtl.pause();

        LogInActivity login = open(started);
        type(login, R.id.et_login_count, "demo");
        type(login, R.id.et_login_password, "demo123");
        tap(login, R.id.bt_login);
        assertTrue(Pages.waitFor(login::isFinishing, 10000));
        assertTrue(loggedIn());

        homeCtl.resume();
        // The eventstring is run on the page as a javascript: call.
        assertEquals("javascript:loggedIn()", Pages.lastLoaded(home));
    }

    @Test
    public void loginAloneOpensHome() {
        LogInActivity login = open(null);
        type(login, R.id.et_login_count, "13800138000");
        type(login, R.id.et_login_password, "123456");
        tap(login, R.id.bt_login);
        assertTrue(Pages.waitFor(login::isFinishing, 10000));
        assertTrue(loggedIn());
        // Opened with no starting intent, a successful login starts Home instead of returning to a
        // page.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LogInActivity login = open(null);
        type(login, R.id.et_login_count, "demo");
        type(login, R.id.et_login_password, "wrong");
        tap(login, R.id.bt_login);
        // The toast carries the server's message as sent.
        assertTrue(Pages.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());
        assertFalse(loggedIn());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LogInActivity login = open(null);
        tap(login, R.id.bt_login);
        // Fields are checked in this order: both empty, then the account, then the password, each
        // with its own toast.
        assertEquals("账户密码为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_password, "demo123");
        tap(login, R.id.bt_login);
        assertEquals("账户为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_password, "");
        type(login, R.id.et_login_count, "demo");
        tap(login, R.id.bt_login);
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void clearButtonsShowWithTextAndEmptyTheirField() {
        LogInActivity login = open(null);
        View clearCount = login.findViewById(R.id.rl_login_count_state);
        View clearPass = login.findViewById(R.id.rl_login_pass_state);
        // Each clear button stays hidden until its field has text.
        assertEquals(View.GONE, clearCount.getVisibility());
        type(login, R.id.et_login_count, "demo");
        type(login, R.id.et_login_password, "demo123");
        assertEquals(View.VISIBLE, clearCount.getVisibility());
        assertEquals(View.VISIBLE, clearPass.getVisibility());

        tap(login, R.id.rl_login_count_state);
        assertEquals("", ((EditText) login.findViewById(R.id.et_login_count)).getText().toString());
        assertEquals(View.GONE, clearCount.getVisibility());
        tap(login, R.id.rl_login_pass_state);
        assertEquals("", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
        assertEquals(View.GONE, clearPass.getVisibility());
    }

    @Test
    public void failedLoginRequestClosesTheProgressAndTells() {
        LogInActivity login = open(null);
        String loginUrl = AppUrl.login;
        // The URL is swapped after open, so the logout on entry has already used the server;
        // finally restores the static value even if the wait fails.
        AppUrl.login = StandInServer.start().url() + "/api/Account/Gone";
        try {
            type(login, R.id.et_login_count, "demo");
            type(login, R.id.et_login_password, "demo123");
            tap(login, R.id.bt_login);
            // The latest dialog is the progress dialog; once the failed request closes it, the
            // network-error toast is checked.
            assertTrue(Pages.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        } finally {
            AppUrl.login = loginUrl;
        }
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void screenDestroyedWhileLoggingInStillLogsIn() {
        ActivityController<LogInActivity> ctl = Robolectric.buildActivity(LogInActivity.class).setup();
        assertTrue(Pages.waitFor(() -> !loggedIn(), 10000));
        type(ctl.get(), R.id.et_login_count, "demo");
        type(ctl.get(), R.id.et_login_password, "demo123");
        ctl.get().findViewById(R.id.bt_login).performClick();
        ctl.pause().stop().destroy();// 例如转屏
        // The login state still becomes true although the screen that sent the request is gone.
        assertTrue(Pages.waitFor(LoginTest::loggedIn, 10000));
        Pages.waitFor(null, 1000);
    }
}
