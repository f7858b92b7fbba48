/*
 * Builds a bottom-anchored settings dialog for the answering screen. Its toggles and text-size
 * choice are saved in SharePreferenceUtil and applied right away. create inflates the layout and
 * routes every button to one shared listener. It draws each toggle from its stored boolean, hides
 * the next and analysis rows when answer.type is 13, and applies the stored size. A toggle flips
 * its stored value and then redraws from the store. The size labels call selectSize with 34, 38 or
 * 42, which highlights the label, saves the size and resizes the question and analysis text.
 */
package com.fenlevex.module.question.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.module.question.ACT_Answer;
import com.fenlevex.module.question.adapter.ADA_Answer;

public class AnswerSettingDialog extends Dialog {

	public AnswerSettingDialog(Context context) {
		super(context);
	}

	public AnswerSettingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private boolean dialogGravity = true;
		private View contentView;
		private Dialog dialog;
		private SharePreferenceUtil share;
		private TextView question;
		private ACT_Answer answer;
		private ADA_Answer answerAdA;
		private TextView ansysis_title;
		private TextView ansysis_answer;
		private TextView ansysis_content;

		/**
		 * The question and analysis views and the adapter may be null; selectSize then saves the
		 * size without resizing anything.
		 */
		public Builder(Context context, TextView question, ADA_Answer answerAdA, TextView ansysis_title, TextView ansysis_answer, TextView ansysis_content, ACT_Answer answer) {
			this.context = context;
			this.question = question;
			this.answerAdA = answerAdA;
			this.ansysis_title = ansysis_title;
			this.ansysis_answer = ansysis_answer;
			this.ansysis_content = ansysis_content;
			this.answer = answer;
			share = new SharePreferenceUtil(context);
		}

		/**
		 * Set the Content View for the Dialog window
		 *
		 * @param v The content view
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public void setDialogGravity(boolean dialogGravity) {
			this.dialogGravity = dialogGravity;
		}

		/**
		 * These views are assigned only in create, and both the listener and selectSize use them,
		 * so create must run first.
		 */
		private Button btn_answer_setting_next;
		private Button btn_answer_setting_ansysis;
		private Button btn_answer_setting_voice;
		private Button btn_answer_setting_night;
		private TextView btn_answer_setting_size_a;
		private TextView btn_answer_setting_size_b;
		private TextView btn_answer_setting_size_c;

		/**
		 * Create the custom dialog
		 */
		public Dialog create() {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme

			final Dialog dialog = new Dialog(context, R.style.Dialog_new_new);
			View layout = inflater.inflate(R.layout.dia_answer_setting, null);

			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView tv_setting_finish = (TextView) layout.findViewById(R.id.tv_setting_finish);

			btn_answer_setting_next = (Button) layout.findViewById(R.id.btn_answer_setting_next);
			btn_answer_setting_ansysis = (Button) layout.findViewById(R.id.btn_answer_setting_ansysis);
			btn_answer_setting_voice = (Button) layout.findViewById(R.id.btn_answer_setting_voice);
			btn_answer_setting_night = (Button) layout.findViewById(R.id.btn_answer_setting_night);
			btn_answer_setting_size_a = (TextView) layout.findViewById(R.id.btn_answer_setting_size_a);
			btn_answer_setting_size_b = (TextView) layout.findViewById(R.id.btn_answer_setting_size_b);
			btn_answer_setting_size_c = (TextView) layout.findViewById(R.id.btn_answer_setting_size_c);
			LinearLayout lnl_next = (LinearLayout) layout.findViewById(R.id.lnl_next);
			LinearLayout lnl_ansysis = (LinearLayout) layout.findViewById(R.id.lnl_ansysis);

			// Each toggle's icon starts from its stored preference, so reopening the dialog shows
			// the saved state.
			setRightDraw(btn_answer_setting_next, share.getBoolean("answer_next"));
			setRightDraw(btn_answer_setting_ansysis, share.getBoolean("answer_ansisys"));
			setRightDraw(btn_answer_setting_voice, share.getBoolean("answer_voice"));
			setRightDraw(btn_answer_setting_night, share.getBoolean("answer_night"));
			// One listener serves every control and dispatches by view id.
			tv_setting_finish.setOnClickListener(onClickListener);

			btn_answer_setting_next.setOnClickListener(onClickListener);
			btn_answer_setting_ansysis.setOnClickListener(onClickListener);
			btn_answer_setting_voice.setOnClickListener(onClickListener);
			btn_answer_setting_night.setOnClickListener(onClickListener);
			btn_answer_setting_size_a.setOnClickListener(onClickListener);
			btn_answer_setting_size_b.setOnClickListener(onClickListener);
			btn_answer_setting_size_c.setOnClickListener(onClickListener);

			// type 13: exam mode hides the auto-next and analysis options
			if (answer.type == 13) {
				lnl_next.setVisibility(View.GONE);
				lnl_ansysis.setVisibility(View.GONE);
			}

			// A stored size other than 34, 38 or 42 highlights no label and is not rewritten, but
			// it is still applied to the text views.
			selectSize(share.getInt("answer_size"));
			dialog.setContentView(layout);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.6f;
            // The context is cast to Activity here, so the Builder must be given an Activity or
            // this throws ClassCastException.
            lp.width =ScreenUtil.getScreenWidth((Activity) context);
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// The dialog is stored in the field so the finish case in the listener can cancel it.
			this.dialog = dialog;
			return this.dialog;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_setting_finish:
					dialog.cancel();
					break;
				case R.id.btn_answer_setting_next:
					// The stored boolean is inverted first and the icon redrawn from the store, so
					// the icon always matches what was saved.
					share.putBoolean("answer_next", share.getBoolean("answer_next") ? false : true);
					setRightDraw(btn_answer_setting_next, share.getBoolean("answer_next"));
					break;
				case R.id.btn_answer_setting_ansysis:
					share.putBoolean("answer_ansisys", share.getBoolean("answer_ansisys") ? false : true);
					setRightDraw(btn_answer_setting_ansysis, share.getBoolean("answer_ansisys"));
					break;
				case R.id.btn_answer_setting_voice:
					share.putBoolean("answer_voice", share.getBoolean("answer_voice") ? false : true);
					setRightDraw(btn_answer_setting_voice, share.getBoolean("answer_voice"));
					break;
				case R.id.btn_answer_setting_night:
					share.putBoolean("answer_night", share.getBoolean("answer_night") ? false : true);
					setRightDraw(btn_answer_setting_night, share.getBoolean("answer_night"));
					break;
				case R.id.btn_answer_setting_size_a:
					// The three labels map to the stored sizes 34, 38 and 42 from left to right.
					selectSize(34);
					break;
				case R.id.btn_answer_setting_size_b:
					selectSize(38);
					break;
				case R.id.btn_answer_setting_size_c:
					selectSize(42);
					break;
				default:
					break;
				}
			}
		};

		private void setRightDraw(Button btn, boolean flg) {
			btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, flg ? R.drawable.ic_answer_setting_on : R.drawable.ic_answer_setting_off, 0);
		}

		/**
		 * For example, selectSize(38) colours label b with main_tab_act and labels a and c with
		 * setting_size_nor. It saves 38 under "answer_size" and, when all five views are present,
		 * sets each text view to px2dip(context, 38).
		 */
		private void selectSize(int select) {
			switch (select) {
			case 34:
				btn_answer_setting_size_a.setTextColor(context.getResources().getColor(R.color.main_tab_act));
				btn_answer_setting_size_b.setTextColor(context.getResources().getColor(R.color.setting_size_nor));
				btn_answer_setting_size_c.setTextColor(context.getResources().getColor(R.color.setting_size_nor));
				share.putInt("answer_size", 34);
				break;
			case 38:
				btn_answer_setting_size_a.setTextColor(context.getResources().getColor(R.color.setting_size_nor));
				btn_answer_setting_size_b.setTextColor(context.getResources().getColor(R.color.main_tab_act));
				btn_answer_setting_size_c.setTextColor(context.getResources().getColor(R.color.setting_size_nor));
				share.putInt("answer_size", 38);
				break;
			case 42:
				btn_answer_setting_size_a.setTextColor(context.getResources().getColor(R.color.setting_size_nor));
				btn_answer_setting_size_b.setTextColor(context.getResources().getColor(R.color.setting_size_nor));
				btn_answer_setting_size_c.setTextColor(context.getResources().getColor(R.color.main_tab_act));
				share.putInt("answer_size", 42);
				break;
			}
			// Resizing happens only when all four text views and the adapter were passed in;
			// otherwise only the preference changes.
			if (question != null && ansysis_title != null && ansysis_answer != null && ansysis_content != null && answerAdA != null) {
				// The saved value is converted from pixels to dip and then passed to
				// setTextSize(float), which reads a bare float as sp.
				question.setTextSize(ScreenUtil.px2dip(context, share.getInt("answer_size")));
				ansysis_title.setTextSize(ScreenUtil.px2dip(context, share.getInt("answer_size")));
				ansysis_answer.setTextSize(ScreenUtil.px2dip(context, share.getInt("answer_size")));
				ansysis_content.setTextSize(ScreenUtil.px2dip(context, share.getInt("answer_size")));
				// notifyDataSetChanged makes the adapter rebind its rows so they are redrawn after
				// the size change.
				answerAdA.notifyDataSetChanged();
			}
		}
	}
}
