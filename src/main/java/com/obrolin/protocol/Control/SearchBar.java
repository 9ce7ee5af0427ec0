/*
 * Binds a search input, an EditTextView that is created or found through createOrFindView(), to
 * page script. Run() obtains the view, applies the stored attributes, and registers a listener.
 * When the user starts a search, the escaped text replaces "#searchtext#" in the callback template
 * and is loaded as a javascript: URL in the activity's WebView. Empty input shows a toast instead.
 */
package com.obrolin.protocol.Control;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.obrolin.base.BaseActivity;
import com.obrolin.util.Base64Util;
import com.obrolin.view.EditTextView;
import com.obrolin.view.onSearchListener;

public class SearchBar extends ProtocolControl {
	// 属性
	// 占位字符（hint）
	private String placeholder;

	// 搜索内容
	private String searchtext;

	// 取消按钮标题
	private String btntitle;

	// 搜索后调用的js方法
	private String jscallback;

	private String placeholdercolor;

	private String placeholderfontsize;

	private String searchtextcolor;

	/**
	 * A value of 0 means unset, and setViewAttributes() then leaves the view's text size alone.
	 */
	private int searchtextfontsize;

	/**
	 * The button title, colour and size are stored by their setters but are not applied in this
	 * class.
	 */
	private String btntitlecolor;

	private int btntitlefontsize;
	
	public SearchBar(BaseActivity activity, String protocolStr) {
		super(activity, protocolStr);
	}

	@Override
	public void Run() {
		// The view has to exist before setViewAttributes() casts it to EditTextView.
		view = createOrFindView();
		super.Run();
		setViewAttributes();
		//将控件里的值赋予初始的数据
		String text = ((EditTextView) view).getSearchText();
		// Text already in the view takes priority over the searchtext setter value once the
		// attributes are applied.
		if (text != null && text.length() > 0) {
			searchtext = text;
		}

	}

	private void setViewAttributes() {
		if (placeholder != null) {
			((EditTextView) view).setEditTextHint(placeholder);
		}
		if (placeholdercolor != null) {
			((EditTextView) view).setEditTextHintColor(placeholdercolor);
		}
		if (placeholderfontsize != null) {
			//根据比例设置实际size大小
			((EditTextView) view).setEditTextHintFonts(placeholderfontsize,
					placeholder);
		}

		if (searchtext != null) {
			((EditTextView) view).setEditTextContent(searchtext);
		}

		if (searchtextcolor != null) {
			((EditTextView) view).setEditTextTextColor(searchtextcolor);
		}

		if (searchtextfontsize != 0) {
			((EditTextView) view).setEditTextTextSize(searchtextfontsize);
		}

		//当调用enter键进行点击时进行jscallback回调
		((EditTextView) view).setListener(new onSearchListener() {
			@Override
			public void startSearch(String text) {
				if (text != null && text.length() > 0) {
					// 转义输入内容，避免拼接进脚本后被当作代码执行
					String safeText = text.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
					String js = jscallback.replace("#searchtext#", safeText);
					// A fresh WebChromeClient is set on each search before the script URL is
					// loaded.
					activity.mWebView.setWebChromeClient(new WebChromeClient());
					activity.mWebView.loadUrl("javascript:" + js);
				} else {
					Toast.makeText(activity,"搜索内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public View createView() {
		EditTextView editTextView = new EditTextView(activity);
		//获得输入焦点
		editTextView.setFocusable(true);
		editTextView.setFocusableInTouchMode(true);
		return editTextView;
	}

	public void setplaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public void setplaceholdercolor(String placeholdercolor) {
		this.placeholdercolor = placeholdercolor;
	}

	public void setplaceholderfontsize(String placeholderfontsize) {
		this.placeholderfontsize = placeholderfontsize;
	}

	public void setsearchtext(String searchtext) {
		this.searchtext = searchtext;
	}

	public void setsearchtextcolor(String searchtextcolor) {
		this.searchtextcolor = searchtextcolor;
	}

	public void setsearchtextfontsize(String searchtextfontsize) {
		// The value must parse as an integer, and "0" is treated the same as unset.
		this.searchtextfontsize = Integer.parseInt(searchtextfontsize);
	}

	public void setbtntitle(String btntitle) {
		this.btntitle = btntitle;
	}

	public void setbtntitlecolor(String btntitlecolor) {
		this.btntitlecolor = btntitlecolor;
	}

	public void setbtntitlefontsize(String btntitlefontsize) {
		this.btntitlefontsize = Integer.parseInt(btntitlefontsize);
	}

	public void setjscallback(String jscallback) {
		// The callback is stored as returned by Base64Util.getBase64Str, and that returned string
		// is the template searched for "#searchtext#".
		this.jscallback = Base64Util.getBase64Str(jscallback);
	}
}
