/*
 * Inflates view_search into this horizontal bar and changes the right button's label as the text
 * changes. setOnSearchClickListener routes the keyboard's search action to the page's listener.
 * That call also focuses the input and asks the window to show the keyboard, so calling it is what
 * opens the keyboard, not only what wires the listener.
 */
package com.fenlevex.common.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.util.ScreenUtil;

/**
 * 搜索栏：输入框 + 右侧按钮。输入框为空时按钮为“取消”，有内容时为“搜索”；
 * 按钮的点击由页面自己设置，软键盘上的搜索键转给 setOnSearchClickListener 设置的监听，
 * 监听收到的 View 是输入框（R.id.et_searchtext_search）。
 */
public class SearchView extends LinearLayout {

	private EditText et_searchtext_search;
	private Button search_btn;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.title_bg));
		int padding = ScreenUtil.dip2px(context, 8);
		setPadding(padding, padding, padding, padding);
		// With attachToRoot set to true, the views of view_search become children of this layout,
		// so the findViewById calls below search inside the bar.
		LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
		et_searchtext_search = (EditText) findViewById(R.id.et_searchtext_search);
		search_btn = (Button) findViewById(R.id.search_btn);
		et_searchtext_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The label is chosen from the text after each edit: clearing the box gives "取消",
				// typing one character gives "搜索".
				search_btn.setText(TextUtils.isEmpty(s) ? "取消" : "搜索");
			}
		});
	}

	/**
	 * 软键盘的搜索键交给 listener 处理；页面打开时输入框获得焦点并弹出软键盘
	 *
	 * @param listener 搜索监听，参数 View 为输入框
	 * @param act      所在页面
	 */
	public void setOnSearchClickListener(final OnClickListener listener, Activity act) {
		et_searchtext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false for other actions leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					listener.onClick(et_searchtext_search);
					return true;
				}
				return false;
			}
		});
		et_searchtext_search.requestFocus();
		// This changes the soft input mode of the whole window, not only of this field.
		act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
