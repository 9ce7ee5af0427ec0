/*
 * Serves as the base for protocol-driven UI controls: it either creates a view and places it, or
 * finds an existing one. createOrFindView() reads protocolPath as slash-separated segments. A
 * segment 1 of "create" together with an id that is not yet present leads to createView(), which
 * subclasses override, and then places the view in the title bar's left, middle or right slot or
 * centred in the content area. Otherwise it looks the view up. findView() resolves numeric ids
 * against the activity or, for HomeActivity, against the fragment chosen by mTag.
 */
package com.obrolin.protocol.Control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrolin.activity.HomeActivity;
import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Trace;

public class ProtocolControl extends BaseProtocol {
	private static final String TAG = "ProtocolControl";
	protected View view;
	
	/**
	 * These are public constants shared with subclasses and are not read in this class.
	 */
	public static final float textSize = 16f; //最小显示字体
	public static final String textDefaultColor = "FFFFFF";//titleView 默认颜色

	public ProtocolControl(BaseActivity activity, String protocolStr) {
		super(activity, protocolStr);
	}
	
	public void Run(){
		super.Run();
		
	}
	
	/**
	 * For example, the path "/create/headleft/12" splits into "", "create", "headleft" and "12",
	 * which creates a view with id 12 in the title bar's left slot.
	 */
	public View createOrFindView() {
		//UI上可通过createView创建的UI
		if (protocolPath != null) {
			String[] pathArr = protocolPath.split("/");
			
			if (pathArr.length > 3 &&  findView(pathArr[3]) == null) {
				Trace.getTracer().d(TAG, "pathArr[0] - " + pathArr[0]);
				//创建控件，此方法中会加进父控件，值需要小写
				if (pathArr[1].toLowerCase().equals("create")) {
					// The base createView() returns null, so only subclasses that override it get
					// a usable view on this path.
					view = createView();
					view.setId(Integer.parseInt(pathArr[3]));

					// titleView有两种情况1:自定义 2：系统
					if (activity instanceof HomeActivity) {
						Trace.getTracer().d(TAG, "mTitleView -1 " + mTitleView);
					} else {
						Trace.getTracer().d(TAG, "mTitleView activity-2 " + activity);
						// Outside HomeActivity, the activity's own title view is used. Inside
						// HomeActivity, the mTitleView already held is used.
						mTitleView = activity.mTitleView;
						Trace.getTracer().d(TAG, "mTitleView -2 " + mTitleView);
					}
					switch (pathArr[2].toLowerCase()) {
						case "headleft":
							mTitleView.initTitleViewLeft(view);
							addChildrenView();
							break;
						case "headcenter":
							mTitleView.initTitleViewMid(view);
							addChildrenView();
							break;
						case "headright":
							mTitleView.initTitleViewRight(view);
							addChildrenView();
							break;
						case "bodycenter":
							// 动态添加的控件需要设置宽高，并居中放入内容区
							RelativeLayout.LayoutParams layoutParams =
									new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							// The view keeps the numeric id from segment 3, and a 20-pixel side
							// padding inset it within the full-size content area.
							view.setId(Integer.parseInt(pathArr[3]));
							view.setPadding(20, 0, 20, 0);
							activity.addContentView(view, layoutParams);
							break;
						default:
							break;
					}
				}
				// If segment 1 is not "create", view is returned without being reassigned on this
				// path.
				return view;
			} else {
				//使用存在的控件
				Trace.getTracer().d(TAG, "找到存在的控件");
				//有标签型
				if (pathArr.length > 3 && findView(pathArr[3]) != null) {
					view = findView(pathArr[3]);
					Trace.getTracer().d(TAG, "view - " + view);
				} else {
					//无标签型
					view = findView(pathArr[1]);
				}
				//标记已找到控件
				if (view != null) {
					isFind = true;
				}
				return view;
			}
		} else {
			// With no path, the id comes from the "tag" entry of the protocol's parameter map.
			view = findView(mSerMap.getHashTable().get("tag"));
			Trace.getTracer().d(TAG, "mSerMap.getHashTable()" + mSerMap.getHashTable().get("tag"));
			return view;
		}
	}
	
	public void addChildrenView() {

	}
	
	public View createView() {
		return null;
	}

	/**
	 * Returns null when id is null, when no view matches, or when parsing or lookup throws,
	 * because the exception is caught and only printed.
	 */
	private View findView(String id) {
		View view = null;
		if (id != null && id.length() >= 0) {
			try {
				//此处可以做优化，已经找到过的控件不需要再去找
				if (activity instanceof HomeActivity) {
					// mTag values "1" to "5" choose the activity itself or one of four fragments,
					// and any other tag leaves the result null.
					if (mTag.equals("1")) {
						view = ((HomeActivity) activity).findViewById(Integer.parseInt(id));
					} else if (mTag.equals("2")) {
						view = ((HomeActivity) activity).secondFragment.getView().findViewById(Integer.parseInt(id));
					} else if (mTag.equals("3")) {
						view = ((HomeActivity) activity).thirdFragment.getView().findViewById(Integer.parseInt(id));
					} else if (mTag.equals("4")) {
						view = ((HomeActivity) activity).fourthFragment.getView().findViewById(Integer.parseInt(id));
					} else if (mTag.equals("5")) {
						view = ((HomeActivity)activity).fiveFragment.getView().findViewById(Integer.parseInt(id));
					}
				} else {
					// Outside HomeActivity, id 100 is looked up inside the title view, and any
					// other id in the activity layout.
					if (Integer.parseInt(id) == 100) {
						view = activity.mTitleView.findViewById(Integer.parseInt(id));
					} else {
						view = activity.findViewById(Integer.parseInt(id));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return view;
	}

}
