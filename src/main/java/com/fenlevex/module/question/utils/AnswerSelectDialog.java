/*
 * Builds a bottom-anchored dialog for the answering screen that shows counts of right and wrong
 * answers above a grid from ADA_SelectAnswer. Builder.create inflates the layout and shows a
 * progress dialog. It then starts an AsyncTask that counts results in the background, on the UI
 * thread fills in the two counts, attaches the grid adapter and closes the progress dialog. The
 * counts come from greenDAO HaoTiKuControl rows per topic, matched to the stored username, or,
 * when answer.type is 13, from answer.controls. The dialog is returned before the counts arrive,
 * so they fill in after it appears.
 */
package com.fenlevex.module.question.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.module.question.ACT_Answer;
import com.fenlevex.module.question.adapter.ADA_SelectAnswer;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import me.greendao.bean.HaoTiKu;
import me.greendao.bean.HaoTiKuControl;
import me.greendao.dao.HaoTiKuControlDao;

/**
 * The subclass only forwards its constructors; Builder.create builds a plain Dialog with the
 * Dialog_new_new style.
 */
public class AnswerSelectDialog extends Dialog {
	
    public AnswerSelectDialog(Context context) {
        super(context);
    }

    public AnswerSelectDialog(Context context, int theme) {
        super(context, theme);
    }
     
    public static class Builder {
        private Activity context;
        public Dialog dialog;
        private List<HaoTiKu> topicInfoList;
        private ADA_SelectAnswer ada;
        private ViewPager viewPager;
        private int total;
        private View.OnClickListener listener;
        private ACT_Answer answer;
        /**
         * These counters are filled in doInBackground and read in onPostExecute; they start at 0
         * when the Builder is built.
         */
        private int right = 0;
        private int wrong = 0;
        private SharePreferenceUtil share;

        public Builder(Activity context, ViewPager viewPager, List<HaoTiKu> topicInfoList, int total, View.OnClickListener listener, ACT_Answer answer) {
            this.context = context;
            this.viewPager = viewPager;
            this.topicInfoList = topicInfoList;
            this.total = total;
            this.listener = listener;
            this.answer = answer;
            // The preference store supplies the username that searchControl filters rows by.
            share = new SharePreferenceUtil(context);
        }

        public Dialog create() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme

            final Dialog dialog = new Dialog(context, R.style.Dialog_new_new);
            View layout = inflater.inflate(R.layout.dia_answer_select, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final TextView tv_right = (TextView) layout.findViewById(R.id.tv_right);
            final TextView tv_wrong = (TextView) layout.findViewById(R.id.tv_wrong);
            ImageView btn_close = (ImageView) layout.findViewById(R.id.btn_close);
            final GridView grv_select = (GridView) layout.findViewById(R.id.grv_select);
            // The progress dialog appears before the task starts and is cancelled only in
            // onPostExecute.
            final Dialog progressDialog = AppDialogUtil.showProgressDialog(context, context.getResources().getString(R.string.hint_get_data));
            AsyncTask<Integer, Integer, String> task = new AsyncTask<Integer, Integer, String>() {

                @Override
                protected void onPreExecute() {
                }

                @Override
                protected String doInBackground(Integer... params) {
                    // type 13: exam mode, results come from the in-memory controls
                    if (answer.type != 13) {
                        for (int i = 0; i < topicInfoList.size(); i++) {
                            // This runs one database query per topic, on the background thread,
                            // keyed by the topic id as a string.
                            HaoTiKuControl control = searchControl(topicInfoList.get(i).getId() + "");
                            if (control != null) {
                                // A row counts only if one of its flags is nonzero, and is_right
                                // == 1 wins. A row with both flags at 1 counts as right. A row
                                // with is_wrong = 2 passes this test but adds to neither count.
                                if ((control.getIs_right() != null && control.getIs_right() != 0) || (control.getIs_wrong() != null && control.getIs_wrong() != 0)) {
                                    if (control.getIs_right() != null && control.getIs_right() == 1) {
                                        right++;
                                    } else {
                                        if (control.getIs_wrong() != null && control.getIs_wrong() == 1) {
                                            wrong++;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // In mode 13, is_wrongorright 1 counts as right and 2 as wrong; null or
                        // any other value is skipped.
                        for (int i = 0; i < answer.controls.size(); i++) {
                            if (answer.controls.get(i).getIs_wrongorright() != null) {
                                if (answer.controls.get(i).getIs_wrongorright() == 1) {
                                    right++;
                                } else {
                                    if (answer.controls.get(i).getIs_wrongorright() == 2) {
                                        wrong++;
                                    }
                                }
                            }
                        }
                    }
                    // The result string is ignored; onPostExecute reads the right and wrong fields
                    // instead.
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    tv_right.setText(right + "");
                    tv_wrong.setText(wrong + "");
                    // The adapter is created only here, so getAdapter returns null until the task
                    // finishes.
                    ada = new ADA_SelectAnswer(context, total, topicInfoList, viewPager, listener, answer);
                    grv_select.setAdapter(ada);
                    progressDialog.cancel();
                }
            };

            // The task starts before the window is configured and returned, so the counts may
            // arrive after the dialog is shown.
            task.execute();
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.setContentView(layout);
            // The window sits at the bottom, spans the full screen width and dims the content
            // behind it to 0.6.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.6f;
            lp.width = ScreenUtil.getScreenWidth(context);
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The dialog is kept in the public field so callers can reach it after create.
            this.dialog = dialog;
            return this.dialog;
        }


        private void setRightDraw(Button btn, boolean flg) {
            // Places the on or off icon in the button's right compound-drawable slot.
            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, flg ? R.drawable.ic_answer_setting_on : R.drawable.ic_answer_setting_off, 0);
        }

        /**
         * Returns the first control row that matches both the stored username and the given id, or
         * null if none matches.
         */
        private HaoTiKuControl searchControl(String id) {
            List<HaoTiKuControl> notes;
            QueryBuilder<HaoTiKuControl> qb = MyApplication.getHaoTiKuControlDao().queryBuilder();
            qb.where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Id.eq(id));
            notes = qb.list();
            if (notes.size() > 0) {
                return notes.get(0);
            } else {
                return null;
            }
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        /**
         * Returns null before create's background task has finished.
         */
        public ADA_SelectAnswer getAdapter() {
            return ada;
        }
    }
}
