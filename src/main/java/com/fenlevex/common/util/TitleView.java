/*
 * Title bar view that inflates item_title into itself and sets it up from the zbz_title
 * attributes: the title text, a button-style number, and text and icons for the two buttons. After
 * construction, setTitle, setBtnRightText and setBtnRightImage change the title and the right
 * button at run time.
 */
package com.fenlevex.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevex.R;

public class TitleView extends RelativeLayout {
	private TextView tv_title;

	private Button btn_right;

	private Button btn_left;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_title, this);
		btn_left = (Button) contentView.findViewById(R.id.btn_left);
		btn_right = (Button) contentView.findViewById(R.id.btn_right);
		tv_title = (TextView) contentView.findViewById(R.id.tv_title);

		// Attributes are resolved through the theme with defStyle, and all of them must be read
		// before the recycle at the end of the constructor.
		TypedArray styleAttrs = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.zbz_title, defStyle, 0);

		int btn_style = styleAttrs.getInteger(R.styleable.zbz_title_title_btn_style,
				0);
		String btn_right_text = styleAttrs
				.getString(R.styleable.zbz_title_title_right_text);
		int btn_right_background = styleAttrs.getResourceId(
				R.styleable.zbz_title_title_right_background, 0);
		int btn_left_background = styleAttrs.getResourceId(
				R.styleable.zbz_title_title_left_background, 0);
		// btn_style picks the buttons: 0 hides both, 1 hides the right and leaves the left as laid
		// out, 2 hides the left and fills the right, 3 fills the right and keeps the left, and 4
		// fills both. Any other value leaves both buttons as the layout has them.
		switch (btn_style) {
		case 0:
			btn_left.setVisibility(View.INVISIBLE);
			btn_right.setVisibility(View.INVISIBLE);
			break;
		case 1:
			btn_right.setVisibility(View.INVISIBLE);
			break;
		case 2:
			btn_left.setVisibility(View.INVISIBLE);
			setBtnRight(btn_right_text, btn_right_background);
			break;
		case 3:
			setBtnRight(btn_right_text, btn_right_background);
			break;
		case 4:
			setBtnLeft(styleAttrs.getString(R.styleable.zbz_title_title_left_text), btn_left_background);
			setBtnRight(btn_right_text, btn_right_background);
			break;
		}
		setTitle(styleAttrs.getString(R.styleable.zbz_title_title_text));
		styleAttrs.recycle();
	}

	/**
	 * 设置Title
	 * 
	 * @param value
	 *            值
	 */
	public void setTitle(String value) {
		tv_title.setText(value);
	}

	/**
	 * 设置右侧按钮值
	 * 
	 * @param value
	 *            值
	 */
	public void setBtnRightText(String value) {
		// Passing 0 as the icon removes any icon the right button had.
		setBtnRight(value, 0);
	}

	/**
	 * 设置右侧按钮图标，会清空按钮文字
	 * 
	 * @param value
	 *            图标资源
	 */
	public void setBtnRightImage(int value) {
		setBtnRight(null, value);
	}

	private void setBtnRight(String text, int drawLeft) {
		if (text == null)
			btn_right.setText("");
		else
			btn_right.setText(text);
		// Despite its name, drawLeft lands in the right-hand slot after the text; 0 means no
		// drawable.
		btn_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawLeft, 0);
	}

	private void setBtnLeft(String text, int drawLeft) {
		if (text == null)
			btn_left.setText("");
		else
			btn_left.setText(text);
		btn_left.setCompoundDrawablesWithIntrinsicBounds(drawLeft, 0, 0, 0);
	}

}
