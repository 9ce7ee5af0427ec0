/*
 * Hosts a five-tab bottom bar above a container of fragments, each holding a web view. initView
 * builds the bar, puts a FrameLayout with id 10010 and the bar into a root layout, shows the first
 * tab, then starts an update check. On a tab click the previously visible fragment is hidden and
 * its icon restored. The new fragment is shown or created, and the inherited mWebView and mFailUrl
 * are pointed at it; it may be reloaded from stored preferences, and then a page JavaScript
 * function is called with the tab index. selectIndex (1-based) and selectTv carry the selection
 * between calls, while view tags and the "tabbarindex" preference are 0-based.
 */
package com.obrolin.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrolin.R;
import com.obrolin.base.AppManager;
import com.obrolin.bean.AccessToken;
import com.obrolin.fragment.FirstFragment;
import com.obrolin.fragment.FiveFragment;
import com.obrolin.fragment.FourthFragment;
import com.obrolin.fragment.SecondFragment;
import com.obrolin.fragment.ThirdFragment;
import com.obrolin.thirdparty.alipay.AuthResult;
import com.obrolin.thirdparty.alipay.PayResult;
import com.obrolin.util.AutoUpdateManager;
import com.obrolin.util.DensityUtils;
import com.obrolin.util.PreferenceHelper;
import com.obrolin.util.T;
import com.obrolin.util.Trace;
import com.obrolin.view.CustomShareDialog;
import com.obrolin.view.RootLayout;
import com.obrolin.view.TabBarTextView;
import com.obrolin.view.TabBarView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Reads and writes mWebView, mFailUrl and mContext, which are inherited rather than declared here,
 * and is the click listener for all five tab views.
 */
public class HomeActivity extends MainActivity implements View.OnClickListener {

	private static final String TAG = "HomeActivity";

	/**
	 * Set to tabBarView after initBottomBar; initLayout adds it below the fragment container, so
	 * it must be assigned before initLayout runs.
	 */
	public LinearLayout ll_bottom_layout;

	/**
	 * Holds the transaction most recently begun by setFragment or setHideFragment; each of those
	 * methods starts its own transaction and commits it.
	 */
	public FragmentTransaction ft;

	/**
	 * 1-based index (1 to 5) of the visible fragment, set by setFragment; 0 until the first call.
	 */
	public int selectIndex;

	/**
	 * Inner text view of a tab, passed back to setHideButton so the previous tab can be restored
	 * to its unselected look.
	 */
	public TextView selectTv;

	public FirstFragment firstFragment;

	private CustomShareDialog mCustomShareDialog;
	private FragmentManager mFragmentManager;

	public SecondFragment secondFragment;

	public ThirdFragment thirdFragment;

	public FourthFragment fourthFragment;

	public FiveFragment fiveFragment;

	/**
	 * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
	 * press always shows the hint.
	 */
	private long exitTime;

	public TabBarView tabBarView;

	public TabBarTextView tabBarTextViewOne;

	public TabBarTextView tabBarTextViewTwo;

	public TabBarTextView tabBarTextViewThree;

	public TabBarTextView tabBarTextViewFour;

	public TabBarTextView tabBarTextViewFive;

	/**
	 * Picks the frame or the linear arrangement in initLayout; it defaults to false, which gives
	 * the linear one.
	 */
	public boolean isTrue;

	private AccessToken mAccessToken;

	@Override
	protected void initView() {
		// The bar must exist first because initLayout reads ll_bottom_layout and setFragment reads
		// tabBarTextViewOne.
		initBottomBar();
		ll_bottom_layout = tabBarView;
		FrameLayout fragmentLayout = new FrameLayout(this);
		// Every add() in setFragment targets id 10010, so this id and those calls must change
		// together.
		fragmentLayout.setId(10010);
		setContentView(initLayout(fragmentLayout));
		// Must be set before setFragment, which begins its transaction on this manager.
		mFragmentManager = getFragmentManager();
		// Shows fragment 1 and stores tab index "0", keeping the 0-based preference in step with
		// the 1-based selectIndex.
		setFragment(1, tabBarTextViewOne);
		PreferenceHelper.putString("tabbarindex", "0");

		showProgressDialog();
		
		AutoUpdateManager autoUpdateManager = new AutoUpdateManager(this);
		// The callback is empty, so nothing runs after the update check finishes.
		autoUpdateManager.beginUpdate(new AutoUpdateManager.AfterUpdate() {
			@Override
			public void toDoAfterUpdate() {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_AUTH_FLAG = 2;

	/**
	 * Created without an explicit looper, so it uses the looper of the thread that constructs the
	 * activity, and the toasts run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages whose what is neither flag are ignored.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj must be a Map<String, String>; any other object type fails with
				// ClassCastException.
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();// 判断resultStatus 为9000则代表支付成功
				// TextUtils.equals treats null as unequal to "9000", so a missing status is
				// reported as failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(mContext, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Builds a 15-character key from a 10-character MMddHHmmss timestamp plus the leading
	 * characters of a random int. For example, "0314152233" + "-123456789" becomes
	 * "0314152233-1234", so a negative int contributes its minus sign.
	 */
	private static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * 初始化底部栏
	 */
	public void initBottomBar() {
		// onClick casts each view's tag to Integer and switches on 0 to 4, matching the third
		// argument given to each tab here.
		tabBarView = new TabBarView(this);
		tabBarTextViewOne = tabBarView.initTabBarTextView(getString(R.string.home), "img_1_0", 0);
		tabBarTextViewOne.setOnClickListener(this);

		tabBarTextViewTwo = tabBarView.initTabBarTextView(getString(R.string.category), "img_2_0", 1);
		tabBarTextViewTwo.setOnClickListener(this);

		tabBarTextViewThree = tabBarView.initTabBarTextView(getString(R.string.live), "img_3_0", 2);
		tabBarTextViewThree.setOnClickListener(this);

		tabBarTextViewFour = tabBarView.initTabBarTextView(getString(R.string.contact_cs), "img_4_0", 3);
		tabBarTextViewFour.setOnClickListener(this);

		tabBarTextViewFive = tabBarView.initTabBarTextView(getString(R.string.personal), "img_5_0", 4);
		tabBarTextViewFive.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		initReloadFragment();
		// Tag N selects fragment N+1; a tag outside 0 to 4 matches no case and goes straight to
		// the JavaScript call below.
		switch ((Integer) v.getTag()) {
			case 0:
				// Hiding is skipped when this tab is already selected, so setFragment simply shows
				// the same fragment again.
				if (selectIndex != 1 && selectIndex != -1) {
					setHideFragment(selectIndex);
					setHideButton(selectIndex, selectTv);
				}
				setFragment(1, (TabBarTextView) v);
				// 如果底部栏点击的首页，并且缓存的索引值是首页索引
				if (PreferenceHelper.getString("itemindex").equals("0")) {
					// The fragment may have just been added by a transaction whose commit runs
					// asynchronously, so its web view can still be null here.
					if (firstFragment.mWebView != null) {
						String url;

						url = PreferenceHelper.getString("weburl") + PreferenceHelper.getString("itemindex");

						// mFailUrl was copied in setFragment before this line, so it keeps the
						// earlier URL until the next setFragment call.
						firstFragment.mWebView_url = url;
						firstFragment.mWebView.loadUrl(url);
						Trace.getTracer().d(TAG, "CommonParams 0- " + PreferenceHelper.getString("itemindex"));
						Trace.getTracer().d(TAG, "CommonParams 0- " + PreferenceHelper.getString("weburl"));
					}
				}

				// Stored 0-based; the JavaScript call at the end of onClick reads it back.
				PreferenceHelper.putString("tabbarindex", "0");
				break;
			case 1:
				if (selectIndex != 2 && selectIndex != -1) {
					setHideFragment(selectIndex);
					setHideButton(selectIndex, selectTv);
				}
				setFragment(2, (TabBarTextView) v);
				// 如果底部栏点击的分类，并且缓存的索引值是分类索引
				if (PreferenceHelper.getString("itemindex").equals("1")) {
					if (secondFragment.mWebView != null) {
						String url;

						url = PreferenceHelper.getString("weburl") + PreferenceHelper.getString("itemindex");

						secondFragment.mWebView_url = url;
						secondFragment.mWebView.loadUrl(url);
						Trace.getTracer().d(TAG, "CommonParams 1- " + PreferenceHelper.getString("itemindex"));
						Trace.getTracer().d(TAG, "CommonParams 1- " + PreferenceHelper.getString("weburl"));
					}
				}
				PreferenceHelper.putString("tabbarindex", "1");
				break;
			case 2:
				if (selectIndex != 3 && selectIndex != -1) {
					setHideFragment(selectIndex);
					setHideButton(selectIndex, selectTv);
				}
				setFragment(3, (TabBarTextView) v);
				// 如果底部栏点击的直播，并且缓存的索引值是直播索引
				if (PreferenceHelper.getString("itemindex").equals("2")) {
					if (thirdFragment.mWebView != null) {
						String url;

						url = PreferenceHelper.getString("weburl") + PreferenceHelper.getString("itemindex");

						thirdFragment.mWebView_url = url;
						thirdFragment.mWebView.loadUrl(url);
						Trace.getTracer().d(TAG, "CommonParams 2- " + PreferenceHelper.getString("itemindex"));
						Trace.getTracer().d(TAG, "CommonParams 2- " + PreferenceHelper.getString("weburl"));
					}
				}
				PreferenceHelper.putString("tabbarindex", "2");
				break;
			case 3:
				if (selectIndex != 4 && selectIndex != -1) {
					setHideFragment(selectIndex);
					setHideButton(selectIndex, selectTv);
				}
				setFragment(4, (TabBarTextView) v);
				// 如果底部栏点击的联系客服，并且缓存的索引值是联系客服索引
				if (PreferenceHelper.getString("itemindex").equals("3")) {
					if (fourthFragment.mWebView != null) {
						String url;

						url = PreferenceHelper.getString("weburl") + PreferenceHelper.getString("itemindex");

						fourthFragment.mWebView_url = url;
						fourthFragment.mWebView.loadUrl(url);
						Trace.getTracer().d(TAG, "CommonParams 3- " + PreferenceHelper.getString("itemindex"));
						Trace.getTracer().d(TAG, "CommonParams 3- " + PreferenceHelper.getString("weburl"));
					}
				}
				PreferenceHelper.putString("tabbarindex", "3");
				break;
			case 4:
				if (selectIndex != 5 && selectIndex != -1) {
					setHideFragment(selectIndex);
					setHideButton(selectIndex, selectTv);
				}
				setFragment(5, (TabBarTextView) v);
				// 如果底部栏点击的个人中心，并且缓存的索引值是个人中心索引
				if (PreferenceHelper.getString("itemindex").equals("4")) {
					if (fiveFragment.mWebView != null) {
						String url;

						url = PreferenceHelper.getString("weburl") + PreferenceHelper.getString("itemindex");

						fiveFragment.mWebView_url = url;
						fiveFragment.mWebView.loadUrl(url);
						Trace.getTracer().d(TAG, "CommonParams 4- " + PreferenceHelper.getString("itemindex"));
						Trace.getTracer().d(TAG, "CommonParams 4- " + PreferenceHelper.getString("weburl"));
					}
				}
				PreferenceHelper.putString("tabbarindex", "4");
				break;
		}

		// mWebView is the new tab's view as captured in setFragment; the page receives the 0-based
		// index, e.g. "javascript:ClickBottomItem(2)" for the third tab. Each click installs a
		// fresh WebChromeClient, replacing the previous one.
		if (mWebView != null) {
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.loadUrl("javascript:ClickBottomItem(" + PreferenceHelper.getString("tabbarindex") + ")");
		}
	}

	private void initReloadFragment() {}

	/**
	 * 进行设置按钮，响应按下和抬起的状态
	 * 
	 * @param tv
	 *            按钮
	 * @param picPath
	 *            图片资源名
	 * @param tvName
	 *            按钮上文字
	 */
	private void setBottomBarStyle(TextView tv, String picPath, String tvName, String tvColor) {
		try {
			// Looks up a mipmap resource id by field name, e.g. "img_3_1"; getInt ignores its
			// argument for a static field. An unknown name throws, is caught below, and leaves the
			// tab and selectTv unchanged.
			Field field = R.mipmap.class.getField(picPath);
			int drawableId = field.getInt(field.getModifiers());
			Drawable mTVDrawable;
			mTVDrawable = getResources().getDrawable(drawableId);
			// setCompoundDrawables draws nothing without bounds, so they are set from the
			// drawable's own minimum size.
			mTVDrawable.setBounds(0, 0, mTVDrawable.getMinimumWidth(), mTVDrawable.getMinimumHeight());
			tv.setCompoundDrawables(null, mTVDrawable, null, null);
			if (tvName != null) {
				tv.setText(tvName);
			}
			if (tvColor != null) {
				// A malformed colour string throws after icon and text are already applied, so
				// selectTv is not updated in that case.
				tv.setTextColor(Color.parseColor(tvColor));
			}

			// When called from setHideButton this points selectTv at the old tab; setFragment then
			// overwrites it with the new tab's view.
			selectTv = tv;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将底部栏上的按钮恢复为未选中状态
	 * 
	 * @param oldIndex
	 *            按钮的索引值
	 * @param oldTv
	 *            按钮
	 */
	public void setHideButton(int oldIndex, TextView oldTv) {
		// Uses the 1-based fragment index and the "_0" icons, whereas setFragment applies the "_1"
		// icons; other indexes change nothing.
		switch (oldIndex) {
			case 1:
				setBottomBarStyle(oldTv, "img_1_0", getString(R.string.home), null);
				break;
			case 2:
				setBottomBarStyle(oldTv, "img_2_0", getString(R.string.category), null);
				break;
			case 3:
				setBottomBarStyle(oldTv, "img_3_0", getString(R.string.live), null);
				break;
			case 4:
				setBottomBarStyle(oldTv, "img_4_0", getString(R.string.contact_cs), null);
				break;
			case 5:
				setBottomBarStyle(oldTv, "img_5_0", getString(R.string.personal), null);
				break;
		}
	}

	/**
	 * 展示fragment
	 * 
	 * @param index
	 *            按钮的索引值
	 * @param v
	 *            按钮
	 */
	public void setFragment(int index, TabBarTextView v) {
		// A tab's fragment is created once and then only shown or hidden, so each web view keeps
		// its page while another tab is visible.
		ft = mFragmentManager.beginTransaction();

		switch (index) {
			case 1:
				if (firstFragment != null) {
					ft.show(firstFragment);
				} else {
					firstFragment = new FirstFragment();
					ft.add(10010, firstFragment);
				}
				setBottomBarStyle(v.tvContend, "img_1_1", getString(R.string.home), null);
				selectTv = v.tvContend;

				// Read before this transaction commits, so for a fragment created in this call the
				// value is whatever the new instance holds at that moment.
				mWebView = firstFragment.mWebView;
				mFailUrl = firstFragment.mWebView_url;

				Trace.getTracer().d(TAG, "mWebView firstFragment-|: " + mWebView);

				break;
			case 2:
				if (secondFragment != null) {
					ft.show(secondFragment);
				} else {
					secondFragment = new SecondFragment();
					ft.add(10010, secondFragment);
				}
				setBottomBarStyle(v.tvContend, "img_2_1", getString(R.string.category), null);
				selectTv = v.tvContend;

				mWebView = secondFragment.mWebView;
				mFailUrl = secondFragment.mWebView_url;
				Trace.getTracer().d(TAG, "mWebView secondFragment-|: " + mWebView);

				break;
			case 3:
				if (thirdFragment != null) {
					ft.show(thirdFragment);
				} else {
					thirdFragment = new ThirdFragment();
					ft.add(10010, thirdFragment);
				}
				setBottomBarStyle(v.tvContend, "img_3_1", getString(R.string.live), null);
				selectTv = v.tvContend;

				mWebView = thirdFragment.mWebView;
				mFailUrl = thirdFragment.mWebView_url;
				Trace.getTracer().d(TAG, "mWebView thirdFragment-|: " + mWebView);

				break;
			case 4:
				if (fourthFragment != null) {
					ft.show(fourthFragment);
				} else {
					fourthFragment = new FourthFragment();
					ft.add(10010, fourthFragment);
				}
				setBottomBarStyle(v.tvContend, "img_4_1", getString(R.string.contact_cs), null);
				selectTv = v.tvContend;

				mWebView = fourthFragment.mWebView;
				mFailUrl = fourthFragment.mWebView_url;
				Trace.getTracer().d(TAG, "mWebView fourthFragment-|: " + mWebView);

				break;
			case 5:
				if (fiveFragment != null) {
					ft.show(fiveFragment);
				} else {
					fiveFragment = new FiveFragment();
					ft.add(10010, fiveFragment);
				}
				setBottomBarStyle(v.tvContend, "img_5_1", getString(R.string.personal), null);
				selectTv = v.tvContend;

				mWebView = fiveFragment.mWebView;
				mFailUrl = fiveFragment.mWebView_url;
				Trace.getTracer().d(TAG, "mWebView fiveFragment-|: " + mWebView);

				break;
		}
		// Assigned even when index matches no case; in that case the transaction commits empty and
		// no tab is styled.
		selectIndex = index;

		ft.commit();
	}

	/**
	 * 隐藏fragment
	 * 
	 * @param index
	 *            按钮的索引值
	 */
	public void setHideFragment(int index) {
		// A separate transaction committed before setFragment begins its own, so the hide is
		// queued ahead of the show.
		ft = getFragmentManager().beginTransaction();
		switch (index) {
			case 1:
				if (firstFragment != null) {
					ft.hide(firstFragment);
				}
				break;
			case 2:
				if (secondFragment != null) {
					ft.hide(secondFragment);
				}
				break;
			case 3:
				if (thirdFragment != null) {
					ft.hide(thirdFragment);
				}
				break;
			case 4:
				if (fourthFragment != null) {
					ft.hide(fourthFragment);
				}
				break;
			case 5:
				if (fiveFragment != null) {
					ft.hide(fiveFragment);
				}
				break;
		}
		ft.commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN counts, so one press is not counted twice. Example: with exitTime 0, a
		// press at 10000 shows the hint and stores 10000; a press at 11500 (1500 ≤ 2000) exits,
		// while one at 12500 shows the hint again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				T.showShort(getApplicationContext(), "再按一次退出应用");
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(HomeActivity.this);
				finish();
			}
			// Back is consumed in both branches, so the default back handling never runs.
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 初始化布局
	 * 
	 * @param fragmentLayout
	 * @return
	 */
	public ViewGroup initLayout(FrameLayout fragmentLayout) {

		// Bar height in dp. Example: if dp2px(60) gives 180 on a 1920-pixel-high device, the
		// fragment area gets 1740 pixels.
		int bottomHeight = 60;
		RootLayout rootView = new RootLayout(this);
		int deviceHeight = DensityUtils.getDeviceHeight(this);
		int layHeight = deviceHeight - DensityUtils.dp2px(this, bottomHeight);

		// Frame mode overlays the bar at a top margin equal to the fragment height; linear mode
		// stacks a fixed-height container above a wrap_content bar.
		if (isTrue) {
			// 帧布局
			FrameLayout.LayoutParams ll_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, bottomHeight));
			FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layHeight);
			rootView.getFrameLayout().addView(fragmentLayout, fl_lp);
			ll_lp.setMargins(0, layHeight, 0, 0);
			rootView.getFrameLayout().addView(ll_bottom_layout, ll_lp);
			Trace.getTracer().d(TAG, "这是帧布局");
			return rootView.frameLayout;
		} else {
			// 线性布局
			LinearLayout.LayoutParams fl_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layHeight);
			LinearLayout.LayoutParams bl_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rootView.getLinearLayout().addView(fragmentLayout, fl_lp);
			rootView.getLinearLayout().addView(ll_bottom_layout, bl_lp);
			Trace.getTracer().d(TAG, "这是线性布局");
			return rootView.linearLayout;
		}
	}
}
