/*
 * Provides a search box: it inflates a layout holding an EditText and a clear icon, and watches
 * its own text so the icon shows only while the trimmed text is non-empty. Tapping the icon
 * empties the field, which through afterTextChanged hides the icon again. The hosting code styles
 * the hint and text through the setters and registers an onSearchListener, which receives the
 * trimmed query when the keyboard's search action fires.
 */
package com.obrolin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrolin.R;
import com.obrolin.util.MyTool;

public class EditTextView extends RelativeLayout implements TextWatcher, View.OnClickListener {
    private EditText et_search;
    private ImageView bt_clear;
    private String searchStr="";
    private RelativeLayout rl_etv;
    /**
     * Null until the first search action; afterwards it holds the last query sent to the listener.
     */
    private String mSearchText;
    public String getSearchText() {
        return mSearchText;
    }

    public EditTextView(Context context) {
        super(context);
        //加载布局
        LayoutInflater.from(context).inflate(R.layout.navagationbar_view, this, true);
        rl_etv = (RelativeLayout) findViewById(R.id.rl_etv);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(this);
        bt_clear = (ImageView) findViewById(R.id.iv_cancel);
        // Starts hidden because the field starts empty; afterTextChanged toggles it from then on.
        bt_clear.setVisibility(View.GONE);
        bt_clear.setOnClickListener(this);
    }


    public void setEditTextHint(String str) {
        SpannableString s = new SpannableString(str);
        et_search.setHint(s);
    }

    public void setEditTextHintColor(String strColor) {
        // Expects a hex colour without the leading "#", such as "FF0000"; Color.parseColor throws
        // on malformed input.
        et_search.setHintTextColor(Color.parseColor("#" + strColor));
    }

    public void setEditTextHintFonts(String size, String str) {
        if (str == null) {
            str = "请输入需要搜索的内容";
        }
        SpannableString s = new SpannableString(str);
        // The size string is parsed as an integer and applied in dp across the whole hint; a
        // non-numeric size throws NumberFormatException.
        AbsoluteSizeSpan  textSize = new AbsoluteSizeSpan(Integer.parseInt(size),true);
        s.setSpan(textSize, 0, s.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_search.setHint(s);
    }

    public void setEditTextContent(String searchStr) {
        et_search.setText(searchStr);
    }

    public void setEditTextTextColor(String textTextColor) {
        et_search.setTextColor(Color.parseColor("#" + textTextColor));
    }

    public void setEditTextTextSize(int size) {
        et_search.setTextSize(size);
    }

    public void setListener( final onSearchListener listener) {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //点击软键盘搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only IME_ACTION_SEARCH triggers a search; other editor actions fall through
                    // untouched.
                    mSearchText = et_search.getText().toString().trim();
                    listener. startSearch(mSearchText);
                    //隐藏软键盘
                    MyTool.hideKeyboard(v);
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchText = et_search.getText().toString().trim();
        // Whitespace-only text counts as empty, so it never shows the clear icon.
        if (searchText.isEmpty()) {
            bt_clear.setVisibility(View.GONE);
        } else {
            bt_clear.setVisibility(View.VISIBLE);
            searchStr = searchText;
        }
    }


    @Override
    public void onClick(View v) {
        et_search.setText("");
    }


}
