/*
 * Runs the app under Robolectric while standing in for the device, the host and the web pages
 * around it. It opens the launcher activity, drives activity lifecycles itself through a stack of
 * Screen records and replays an optional steps file. After each step it prints the windows' texts,
 * new toasts and javascript calls and saves a screenshot. settle idles the main looper and calls
 * follow, which turns recorded activity starts into real launches and tears down finishing
 * activities.
 */
package com.obrolin.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动应用（README 的启动命令），不是测试：由 Robolectric 运行，只扮演宿主和网页的角色。
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dsteps=stubs/data/steps-example.txt]
 *
 * 起替身服务器，登记微信（com.tencent.mm），授予权限，给设备放几张相册图片、绑上 FileDownloader 的服务，
 * 经包管理器找到 MAIN/LAUNCHER 启动，打印屏幕并截图到 target/screens/；再逐行执行 steps 文件：
 *   gjj://...        交给前台页面当前 WebView 的 WebViewClient.shouldOverrideUrlLoading（页面跳转就是这样到达应用的）
 *   tap X[#n]        点击显示着的文字为 X 的视图（对话框、弹窗也找）；没有就按资源 id 名找，再找文字含 X 的，
 *                    再按类名找（如 ImageView#2：相册格子这类没有文字的）；#n 取第 n 个；列表里的就点那一行
 *   longtap X[#n]    长按，同上
 *   touch ID X Y     在 id 为 ID 的视图里 (X, Y) 像素处按下再抬起（日历格子之类画出来的东西）
 *   search ID        在 id 为 ID 的输入框按键盘的搜索键
 *   type ID TEXT     把 id 为 ID 的输入框的文字设为 TEXT
 *   back             按返回键（最上层的窗口先收到：有对话框时是对话框）
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.RecordingWebView.class)
public class StartApp {

    /**
     * WebView 的影子：记下每次 loadUrl，页面地址和 javascript: 回调；页面地址像真的 WebView 一样随后"加载完"
     * （onPageStarted、onProgressChanged 100、onPageFinished），页面本身不取也不运行
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> sJs = Collections.synchronizedList(new ArrayList<String>());
        @RealObject
        private WebView mReal;
        String mPage;

        @Implementation
        protected void loadUrl(final String url, Map<String, String> headers) {
            if (url != null && url.startsWith("javascript:")) {
                sJs.add(url);
            } else {
                mPage = url;
                // Every page URL finishes loading successfully on a later turn of the main loop.
                // Unlike a real WebView, no error callback and no progress value other than 100 is
                // ever sent.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (getWebViewClient() != null) {
                            getWebViewClient().onPageStarted(mReal, url, null);
                        }
                        if (getWebChromeClient() != null) {
                            getWebChromeClient().onProgressChanged(mReal, 100);
                        }
                        if (getWebViewClient() != null) {
                            getWebViewClient().onPageFinished(mReal, url);
                        }
                    }
                });
            }
            super.loadUrl(url, headers);
        }
    }

    /** 一个启动了的界面 */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        Screen caller;
        boolean resumed = true;
        boolean stopped;

        Activity get() {
            return controller.get();
        }
    }

    private static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.CAMERA", "android.permission.CALL_PHONE", "android.permission.READ_CONTACTS"};

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<Screen> mStack = new ArrayList<Screen>();
    private final List<Screen> mAll = new ArrayList<Screen>();
    private Activity mForeground;
    private int mToasts;
    private int mJs;
    private int mShot;
    private final File mScreens = new File("target/screens");

    /** 在 Application 创建之前：AppUrl 在静态初始化时读 obrolin.server */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start().url());
        installWeChat(mApp.getPackageManager());
        shadowOf(mApp).grantPermissions(PERMISSIONS);
        deviceAndServices();
        mApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                mForeground = a;
            }

            public void onActivityDestroyed(Activity a) {
                if (a == mForeground) {
                    mForeground = mStack.isEmpty() ? null : top().get();
                }
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
        mScreens.mkdirs();
        for (File f : mScreens.listFiles()) {
            f.delete();
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mApp.getPackageName());
        ActivityInfo info = mApp.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        launch(launcher.setClassName(info.packageName, info.name), -1, null);
        settle();
        report("start");

        String steps = System.getProperty("steps");
        if (steps == null) {
            return;
        }
        int failed = 0;
        for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("\n== " + line);
            try {
                step(line);
                settle();
            } catch (Throwable t) {
                failed++;
                t.printStackTrace(System.out);
            }
            report(line);
        }
        if (failed > 0) {
            throw new RuntimeException(failed + " step(s) failed, see above");
        }
    }

    /** 微信的替身：包 com.tencent.mm，带 SDK 核对的签名证书和 OPEN_SDK_VERSION */
    public static void installWeChat(android.content.pm.PackageManager pm) throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionName = "8.0.0";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION",
                com.tencent.mm.opensdk.constants.Build.SDK_INT);
        String cert = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        wx.signatures = new Signature[]{new Signature(cert)};
        shadowOf(pm).installPackage(wx);
    }

    /**
     * 设备和宿主的部分：存储有空闲空间；相册（DCIM/Camera）里有几张图片（替身服务器的图片）；
     * FileDownloader 的下载服务由宿主绑上（Robolectric 不会自己创建被绑定的服务）
     */
    private void deviceAndServices() throws Exception {
        ShadowStatFs.registerStats("/", 262144, 131072, 131072);// 4K 的块：1 GB，一半空闲
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// 共享存储已挂载（Robolectric 默认是 removed）
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File[] images = new File("stubs/data/files").listFiles();
        Arrays.sort(images);
        long time = System.currentTimeMillis();
        for (File image : images) {
            if (image.getName().endsWith(".png")) {
                File to = new File(camera, "IMG_" + image.getName());
                Files.copy(image.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                to.setLastModified(time -= 60000);
            }
        }
        // 设备的包管理器读出下载的安装包的签名（Robolectric 读不出签名）：与应用自己的一致
        Signature sig = new Signature("0a0b0c");
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signatures = new Signature[]{sig};
        PackageInfo apk = new PackageInfo();
        apk.packageName = mApp.getPackageName();
        apk.signatures = new Signature[]{sig};
        String version = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionName;
        shadowOf(mApp.getPackageManager()).setPackageArchiveInfo(
                new File(Environment.getExternalStorageDirectory() + "/Apk/" + version + ".apk").getAbsolutePath(), apk);
        Class<? extends Service> cls = FileDownloadProperties.getImpl().processNonSeparate
                ? FileDownloadService.SharedMainProcessService.class : FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(mApp, cls);
        IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    // ------------------------------------------------------------------ 步骤

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 4);
        if (line.matches("[a-zA-Z][a-zA-Z0-9+.-]*://\\S*")) {
            final WebView web = currentWebView();
            final Uri uri = Uri.parse(line);
            System.out.println("-> " + web.getClass().getSimpleName() + " in " + name(mForeground));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
                public Uri getUrl() {
                    return uri;
                }

                public boolean isForMainFrame() {
                    return true;
                }

                public boolean isRedirect() {
                    return false;
                }

                public boolean hasGesture() {
                    return true;
                }

                public String getMethod() {
                    return "GET";
                }

                public Map<String, String> getRequestHeaders() {
                    return new HashMap<String, String>();
                }
            });
        } else if (w[0].equals("tap") || w[0].equals("longtap")) {
            click(find(line.substring(w[0].length()).trim()), w[0].equals("longtap"));
        } else if (w[0].equals("touch") && w.length == 4) {
            View v = find(w[1]);
            float x = Float.parseFloat(w[2]);
            float y = Float.parseFloat(w[3]);
            System.out.println("-> " + v.getWidth() + "x" + v.getHeight() + " view, at " + x + "," + y);
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else if (w[0].equals("search") && w.length == 2) {
            ((TextView) find(w[1])).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else if (w[0].equals("type") && w.length >= 3) {
            ((TextView) find(w[1])).setText(line.split("\\s+", 3)[2]);
        } else if (line.equals("back")) {
            View root = windows().get(0);
            boolean down = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            boolean up = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // If no window handles either key event, onBackPressed is called directly on the
            // foreground activity.
            if (!down && !up) {
                mForeground.onBackPressed();
            }
        } else {
            throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** 前台页面当前的 WebView：它的 mWebView（BaseActivity）显示着就用它，否则窗口里第一个显示着的 */
    private WebView currentWebView() {
        Object field = null;
        for (Class<?> c = mForeground.getClass(); c != null && field == null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("mWebView");
                f.setAccessible(true);
                field = f.get(mForeground);
            } catch (Exception ignored) {
            }
        }
        List<View> shown = new ArrayList<View>();
        collect(mForeground.getWindow().getDecorView(), WebView.class, shown);
        if (field instanceof WebView && (shown.contains(field) || shown.isEmpty())) {
            return (WebView) field;
        }
        if (shown.isEmpty()) {
            throw new IllegalStateException("no WebView in " + name(mForeground));
        }
        return (WebView) shown.get(0);
    }

    /** 显示着的视图：先按文字（上层窗口先找），再按资源 id 名，再找含这段文字的，再按类名；"名字#n" 取第 n 个 */
    private View find(String what) {
        String name = what;
        int nth = 1;
        if (what.matches(".*#\\d+")) {
            name = what.substring(0, what.lastIndexOf('#'));
            nth = Integer.parseInt(what.substring(what.lastIndexOf('#') + 1));
        }
        List<View> all = new ArrayList<View>();
        for (View root : windows()) {
            collect(root, View.class, all);
        }
        int id = mApp.getResources().getIdentifier(name, "id", mApp.getPackageName());
        List<View> found = new ArrayList<View>();
        for (int pass = 0; pass < 4 && found.isEmpty(); pass++) {
            for (View v : all) {
                String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
                if (pass == 0 ? name.equals(text) : pass == 1 ? id != 0 && v.getId() == id
                        : pass == 2 ? text != null && text.contains(name) : v.getClass().getSimpleName().equals(name)) {
                    found.add(v);
                }
            }
        }
        if (found.size() < nth) {
            throw new IllegalArgumentException("no shown view with text or id \"" + what + "\"");
        }
        return found.get(nth - 1);
    }

    /** 显示着的 type 类的视图，按树的先序 */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** 点击：它或最近的可点击的祖先；在列表的行里就是点那一行 */
    private static void click(View v, boolean longPress) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (longPress ? c.isLongClickable() : c.isClickable()) {
                if (longPress) {
                    c.performLongClick();
                } else {
                    c.performClick();
                }
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                long id = list.getItemIdAtPosition(position);
                if (!longPress) {
                    list.performItemClick(c, position, id);
                } else if (list.getOnItemLongClickListener() == null
                        || !list.getOnItemLongClickListener().onItemLongClick(list, c, position, id)) {
                    list.showContextMenuForChild(c);// 没人处理长按时列表弹出上下文菜单，和 AbsListView 一样
                }
                return;
            }
        }
        if (longPress) {
            v.performLongClick();
        } else {
            v.performClick();
        }
    }

    // ------------------------------------------------------------------ 界面的启动和关闭

    private Screen top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    private void launch(Intent intent, int requestCode, Screen caller) {
        Class<? extends Activity> cls = ourActivity(intent);
        // Unlike Android, an intent aimed at another package, or one that resolves to no class,
        // opens nothing. It is only printed, and the current screen stays in front.
        if (cls == null) {
            System.out.println("started outside the app: " + describe(intent));
            return;
        }
        System.out.println("started: " + describe(intent) + (requestCode >= 0 ? " (for result " + requestCode + ")" : ""));
        Screen below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.caller = caller;
        s.controller = Robolectric.buildActivity(cls, intent);
        mStack.add(s);
        mAll.add(s);
        try {
            s.controller.setup();
        } catch (RuntimeException e) {
            mStack.remove(s);
            mAll.remove(s);
            if (below != null) {
                below.controller.resume();
                below.resumed = true;
            }
            mForeground = below == null ? null : below.get();
            throw e;
        }
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private Class<? extends Activity> ourActivity(Intent intent) {
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        String pkg = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
        if (cls == null) {
            ResolveInfo ri = mApp.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null) {
                cls = ri.activityInfo.name;
                pkg = ri.activityInfo.packageName;
            }
        }
        try {
            return mApp.getPackageName().equals(pkg) ? Class.forName(cls).asSubclass(Activity.class) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** 新启动的界面真的启动；结束了的界面关掉，结果交回给启动它的界面，下面的界面重新回到前台 */
    private void follow() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(mApp).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult s : started) {
            launch(s.intent, s.requestCode, top());
        }
        List<Screen> done = new ArrayList<Screen>();
        for (Screen s : mStack) {
            if (s.get().isFinishing()) {
                done.add(s);
            }
        }
        if (done.isEmpty()) {
            return;
        }
        boolean topDone = done.contains(top());
        mStack.removeAll(done);
        for (Screen s : done) {
            if (s.resumed) {
                s.controller.pause();
                s.resumed = false;
            }
        }
        Screen top = top();
        if (topDone && top != null) {
            top.controller.restart();
            top.stopped = false;
        }
        for (Screen s : done) {
            if (s.requestCode >= 0 && mStack.contains(s.caller)) {
                ShadowActivity result = shadowOf(s.get());
                System.out.println("result to " + name(s.caller.get()) + ": request " + s.requestCode
                        + ", result " + result.getResultCode());
                shadowOf(s.caller.get()).receiveResult(s.intent, result.getResultCode(), result.getResultIntent());
            }
        }
        if (topDone && top != null) {
            top.controller.resume();
            top.resumed = true;
        }
        for (Screen s : done) {
            if (!s.stopped) {
                s.controller.stop();
            }
            s.controller.destroy();
            System.out.println("closed: " + name(s.get()));
        }
    }

    /** 空转主线程，等后台的事（网络请求之类）做完：最多 3 秒，0.6 秒没有变化就停 */
    private void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        String last = null;
        long quiet = System.currentTimeMillis();
        long end = quiet + 3000;
        // Each round sleeps 50 ms of real time and advances the looper 50 ms, so delayed posts
        // run. The loop ends once the foreground name, stack size, toast count, javascript count
        // and window texts have stayed the same for 600 ms, or after 3 s in all.
        while (System.currentTimeMillis() < end) {
            looper.idle();
            follow();
            StringBuilder sign = new StringBuilder(name(mForeground) + mStack.size() + "/"
                    + shadowOf(mApp).getShownToasts().size() + "/" + RecordingWebView.sJs.size());
            for (View root : windows()) {
                sign.append('/').append(texts(root));
            }
            if (!sign.toString().equals(last)) {
                last = sign.toString();
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet >= 600) {
                break;
            }
            Thread.sleep(50);
            looper.idleFor(Duration.ofMillis(50));
        }
    }

    // ------------------------------------------------------------------ 窗口、打印、截图

    /** 显示着的窗口，上层在前：前台页面之上的对话框、弹窗，最后是前台页面本身 */
    private List<View> windows() {
        List<View> decors = new ArrayList<View>();
        for (Screen s : mAll) {
            decors.add(s.get().getWindow().getDecorView());
        }
        List<View> out = new ArrayList<View>();
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            Activity owner = owner(v);
            if (v.isShown() && !decors.contains(v) && (owner == null || owner == mForeground)) {
                out.add(v);
            }
        }
        if (mForeground != null) {
            out.add(mForeground.getWindow().getDecorView());
        }
        return out;
    }

    private static Activity owner(View root) {
        List<Context> contexts = new ArrayList<Context>();
        contexts.add(root.getContext());
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
            contexts.add(((ViewGroup) root).getChildAt(0).getContext());
        }
        for (Context c : contexts) {
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
        }
        return null;
    }

    private static String texts(View root) {
        List<View> views = new ArrayList<View>();
        collect(root, TextView.class, views);
        StringBuilder sb = new StringBuilder();
        for (View v : views) {
            TextView t = (TextView) v;
            String text = t.getText().length() == 0 && t instanceof EditText && t.getHint() != null
                    ? "(" + t.getHint() + ")" : t.getText().toString();
            if (!text.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : " | ").append(text.replace("\n", "\\n"));
            }
        }
        return sb.toString();
    }

    private void report(String what) throws Exception {
        StringBuilder stack = new StringBuilder();
        for (Screen s : mStack) {
            stack.append(stack.length() == 0 ? "" : " > ").append(name(s.get()));
        }
        System.out.println("screen: " + name(mForeground) + "   (stack: " + stack + ")");
        List<View> windows = windows();
        for (View root : windows) {
            boolean page = mForeground != null && root == mForeground.getWindow().getDecorView();
            System.out.println((page ? "texts: " : "dialog/popup: ") + texts(root));
        }
        List<View> webs = new ArrayList<View>();
        if (mForeground != null) {
            collect(mForeground.getWindow().getDecorView(), WebView.class, webs);
        }
        if (!webs.isEmpty()) {
            WebView web = currentWebView();
            System.out.println("webview: " + ((RecordingWebView) Shadow.extract(web)).mPage
                    + "   (last loaded: " + cut(shadowOf(web).getLastLoadedUrl()) + ")");
        }
        List<Toast> toasts = shadowOf(mApp).getShownToasts();
        for (; mToasts < toasts.size(); mToasts++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(mToasts)), "text");
            View view = toasts.get(mToasts).getView();
            System.out.println("toast: " + (text != null ? text : view != null ? texts(view) : ""));
        }
        for (; mJs < RecordingWebView.sJs.size(); mJs++) {
            System.out.println("js: " + cut(RecordingWebView.sJs.get(mJs)));
        }
        if (mForeground != null) {
            shot(windows, what);
        }
    }

    /** 前台页面画到位图上，上面再按各自的位置画对话框和弹窗 */
    private void shot(List<View> windows, String what) throws Exception {
        View decor = mForeground.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Starts at size-2 to skip the last entry, which is the foreground decor drawn above. It
        // walks backward so lower windows are painted first and upper ones cover them.
        for (int i = windows.size() - 2; i >= 0; i--) {
            View v = windows.get(i);
            if (!(v.getLayoutParams() instanceof WindowManager.LayoutParams) || v.getWidth() == 0) {
                continue;
            }
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim is drawn as a black layer, for example dimAmount 0.6 gives alpha (int)
                // 153.0 = 153.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(Gravity.getAbsoluteGravity(lp.gravity == 0 ? Gravity.CENTER : lp.gravity,
                    View.LAYOUT_DIRECTION_LTR), v.getWidth(), v.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            v.draw(canvas);
            canvas.restore();
        }
        File file = new File(mScreens, String.format("%02d-%s.png", mShot++, name(mForeground)));
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("screenshot: " + file.getPath() + "   (after: " + cut(what) + ")");
    }

    private static String name(Activity a) {
        return a == null ? "-" : a.getClass().getSimpleName();
    }

    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder();
        if (intent.getComponent() != null) {
            sb.append(intent.getComponent().flattenToShortString()).append(' ');
        }
        if (intent.getAction() != null) {
            sb.append(intent.getAction()).append(' ');
        }
        if (intent.getData() != null) {
            sb.append(intent.getData()).append(' ');
        }
        if (intent.getType() != null) {
            sb.append(intent.getType()).append(' ');
        }
        if (intent.getExtras() != null) {
            sb.append("extras ").append(new ArrayList<String>(intent.getExtras().keySet()));
        }
        return cut(sb.toString().trim());
    }

    private static String cut(String s) {
        // For example, a 500-character string prints as its first 400 characters followed by
        // "...(500 chars)".
        return s == null || s.length() <= 400 ? s : s.substring(0, 400) + "...(" + s.length() + " chars)";
    }
}
