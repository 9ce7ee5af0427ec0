/*
 * Runs the account and password login screen. On creation it reads an optional eventString extra,
 * sends a logout request, binds views, wires the clear icons to the text fields and opens the
 * keyboard on the account field. Pressing login validates the trimmed inputs, checks connectivity,
 * shows a shared progress dialog and posts the credentials. A successful reply stores the login
 * state in shared preferences, then either hands the event string back to the current activity and
 * finishes, or opens the home screen. The progress dialog field is shared by the request callbacks
 * and onDestroy, which nulls it.
 */
package com.obrolin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obrolin.R;
import com.obrolin.base.App;
import com.obrolin.base.AppManager;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.LoginBean;
import com.obrolin.config.AppUrl;
import com.obrolin.util.HttpsUtils;
import com.obrolin.util.NetUtils;
import com.obrolin.util.ProgressUtils;
import com.obrolin.util.SPUtils;
import com.obrolin.util.T;
import com.obrolin.util.Trace;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class LogInActivity extends Activity {
    @BindView(R.id.tv_count_img)
    TextView mTvCountImg;
    @BindView(R.id.rl_login_count_state)
    RelativeLayout mRlLoginCountState;
    @BindView(R.id.ll_count)
    RelativeLayout mLlCount;
    @BindView(R.id.tv_pass_img)
    TextView mTvPassImg;
    @BindView(R.id.iv_pass_state)
    ImageView mIvPassState;
    @BindView(R.id.rl_login_pass_state)
    RelativeLayout mRlLoginPassState;
    @BindView(R.id.rl_password)
    RelativeLayout mRlPassword;
    @BindView(R.id.iv_login_logo)
    ImageView mIvLoginLogo;
    @BindView(R.id.et_login_count)
    EditText mEtLoginCount;
    @BindView(R.id.et_login_password)
    EditText mEtLoginPassword;
    @BindView(R.id.bt_login)
    Button mBtLogin;
    private static final String TAG = "LogInActivity";
    private InputMethodManager imm;
    private boolean repeatState = true;
    private ProgressDialog mDialog;
    /**
     * Non-null only when the caller passed an eventString extra; it decides where a successful
     * login goes.
     */
    private String mEventString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
//        获取intent数据
        Intent intent = getIntent();
        if (intent != null) {
            Trace.getTracer().d(TAG, "onCreate eventString - " + intent.getStringExtra("eventString"));
            mEventString = intent.getStringExtra("eventString");
        }
        // xUtils is initialised here, before exitLogin issues the first request through the
        // callback types it supplies.
        x.Ext.init(getApplication());
//        进入登录界面，默认退出登录
        exitLogin();
//        绑定butterknife
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since the listeners and keyboard code use the bound
        // fields, which are null until then.
        initViewListener();
        showKeyboard();
    }

    /**
     * 进入该页面后弹出账户输入键盘
     */
    private void showKeyboard() {
        // Focus is requested before showSoftInput so the forced keyboard attaches to the account
        // field; imm is kept for hiding it later in onViewClicked and onPause.
        mEtLoginCount.setFocusable(true);
        mEtLoginCount.requestFocus();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtLoginCount, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 初始化监听的控件
     */
    private void initViewListener() {
//        账户
        mEtLoginCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field has text, so typing one character
                // reveals it and deleting the last hides it.
                if (s.length() == 0) {
                    mRlLoginCountState.setVisibility(View.GONE);
                } else {
                    mRlLoginCountState.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
//        密码
        mEtLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    mRlLoginPassState.setVisibility(View.GONE);
                } else {
                    mRlLoginPassState.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The cases match the three ids given listeners in the view binder; any other id falls through
     * and does nothing.
     */
    @OnClick({R.id.rl_login_count_state, R.id.rl_login_pass_state, R.id.bt_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_login_count_state:
//                清除账户
                mEtLoginCount.setText("");
                break;
            case R.id.rl_login_pass_state:
//                清除密码
                mEtLoginPassword.setText("");
                break;
            case R.id.bt_login:
                // Both values are trimmed, so input made only of spaces counts as empty in the
                // check below.
                String trimAccount = mEtLoginCount.getText().toString().trim();
                String trimPassword = mEtLoginPassword.getText().toString().trim();
//                账户或（和）密码不能为空
                if (checkAccountAndPasswordIsCorrect(trimAccount, trimPassword)) {
                    // The keyboard is hidden only after the check passes; a failed check leaves it
                    // open for correction.
                    imm.hideSoftInputFromWindow(mEtLoginPassword.getWindowToken(), 0);
                    if (NetUtils.isConnected(this)) {
                        Trace.getTracer().d(TAG, "网络可用,可以登录");
//                        先显示加载框
                        showLoginProgress(this, "登录", "正在登录中，请稍后...");
//                        发送登录请求数据
                        sendLoginData(trimAccount, trimPassword);
                    } else {
                        T.showShort(this, "网络异常");
                    }
                }
                break;
        }
    }

    /**
     * 发送登录请求数据
     */
    private void sendLoginData(String account, String password) {
        // The server receives the account under AccountOrTel, so one field accepts either an
        // account name or a phone number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("AccountOrTel", account);
        map.put("Password", password);
        HttpsUtils.Post(AppUrl.login, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Trace.getTracer().d(TAG, "网络请求 - onSuccess - " + result);
                // The reply is handled after a 500 ms pause on a worker thread, then posted back
                // with runOnUiThread because dialogs, toasts and activity changes must run on the
                // UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDialog != null) { //界面已销毁时加载框已关闭
                                        mDialog.dismiss();
                                    }
                                    //  获取登录后的data数据解析为实体类
                                    LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                                    // A status of 200 with Body false does nothing beyond closing
                                    // the dialog; only a non-200 status shows the server's Msg
                                    // text.
                                    if (loginBean.DictJsonStatus.equals("200")) {
                                        if (loginBean.Body) {
                                            // Stores the Boolean Body under SP_LOGIN_STATE; the
                                            // trace line reads it back with false as the default.
                                            SPUtils.put(App.getContext(), "SP_LOGIN_STATE", loginBean.Body);
                                            Trace.getTracer().d(TAG, "存储后的登录状态 - " + SPUtils.get(App.getContext(), "SP_LOGIN_STATE", false));
                                            Trace.getTracer().d(TAG, "mEventString - " + mEventString);
                                            if (mEventString != null) {
                                                // The activity on top of AppManager's stack is cast
                                                // to BaseActivity and given the event string, so
                                                // this screen just finishes and returns there
                                                // instead of opening the home screen.
                                                BaseActivity activity = (BaseActivity) AppManager.getAppManager().currentActivity();
                                                activity.eventStringLogin = mEventString;
                                                finish();
                                            } else {
//                                            登录成功，跳转首页
                                                Intent intent = new Intent(LogInActivity.this, HomeActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } else {
                                        T.showShort(LogInActivity.this, loginBean.Msg);
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Trace.getTracer().d(TAG, "网络请求 - onError");
                // The dialog may already be null if onDestroy ran first.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                T.showShort(LogInActivity.this, "网络异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Trace.getTracer().d(TAG, "网络请求 - onCancelled");
            }

            @Override
            public void onFinished() {
                Trace.getTracer().d(TAG, "网络请求 - onFinished");
            }
        });
    }

    /**
     * 登录加载框
     *
     * @param context 上下文
     */
    private void showLoginProgress(Activity context, String title, String msg) {
        // The dialog is built once and reused, so the title and message of later calls are
        // ignored.
        if (mDialog == null) {
            mDialog = ProgressUtils.getLogin(context, title, msg);
            mDialog.show();
        } else {
            mDialog.show();
        }
    }

    /**
     * 检测账号密码是否正确
     *
     * @param accountStr  账号
     * @param passWordStr 密码
     */
    private boolean checkAccountAndPasswordIsCorrect(String accountStr, String passWordStr) {
        // Returns true only when both strings are non-empty; for example an empty account with
        // password "abc" shows "账户为空" and returns false.
        boolean isCorrect = false;
        if (accountStr.length() == 0 && passWordStr.length() == 0) {
            T.showShort(this, "账户密码为空");
        } else if (accountStr.length() == 0 && passWordStr.length() > 0) {
            T.showShort(this, "账户为空");
        } else if (accountStr.length() > 0 && passWordStr.length() == 0) {
            T.showShort(this, "密码为空");
        } else {
            isCorrect = true;
        }
        return isCorrect;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // imm was set in onCreate through showKeyboard, so it is available whenever onPause runs.
        imm.hideSoftInputFromWindow(mEtLoginPassword.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field lets the delayed login and error callbacks skip dismissing a dialog
        // that no longer belongs to a live window.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        // Sent with no parameters each time the screen is created; the reply is only checked,
        // nothing is shown to the user.
        HttpsUtils.Post(AppUrl.exitLogin, null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Trace.getTracer().d(TAG, "退出登录 - onSuccess - " + result);
//                获取退出登录后的data数据解析为实体类
                LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                // DictJsonStatus is null-checked before comparing here, and the stored state is
                // the negation of Body, so a true Body records the user as logged out.
                if (loginBean.DictJsonStatus != null && loginBean.DictJsonStatus.equals("200")) {
                    SPUtils.put(App.getContext(), "SP_LOGIN_STATE", !loginBean.Body);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Trace.getTracer().d(TAG, "退出登录 - onError - ");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Trace.getTracer().d(TAG, "退出登录 - onCancelled - ");
            }

            @Override
            public void onFinished() {
                Trace.getTracer().d(TAG, "退出登录 - onFinished - ");
            }
        });
    }

    /**
     * 重写返回键，退出到后台
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back event is handled: repeats and every other key return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            flag = true;
            // The whole task goes to the background instead of finishing this activity, so the
            // login screen stays on the stack.
            moveTaskToBack(true);
        }
        return flag;
    }
}
