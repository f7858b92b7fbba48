/*
 * Shows the answer options of one question as a list of buttons and grades the user's choice in
 * one of two modes. When action is 2 the question is multiple choice: taps add or remove 1-based
 * option numbers in answers, and the shared finish button grades them against results through
 * choose(). In any other mode the first tap is graded at once against the single key in result.
 * Both paths mark rows right or wrong on the buttons kept in btns, set selectFlg, bump the "free"
 * preference counter, and call notifyDataSetChanged so getView repaints the rows from that state.
 * When an "open_id" preference is stored, a wrong answer is reported through setWrong and may open
 * a Dia_Confirm dialog.
 */
package com.fenlevex.module.question.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.module.question.httprequest.QustionRequest;
import com.fenlevex.module.question.utils.Dia_Confirm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ADA_Answer1 extends BaseAdapter {

    private Activity act;
    private String[] datas;
    /**
     * Set to true once the question is graded; after that, multi-choice taps and the finish button
     * do nothing, and getCheckID returns it.
     */
    private boolean selectFlg;
    private SharePreferenceUtil share;
    private LayoutInflater flater;
    private LinearLayout lnl_analysis;
    /**
     * result is the 1-based correct option used in single-choice mode; action picks the mode,
     * where 2 means multiple choice.
     */
    private int result, action;
    /**
     * Both icon tables are indexed by 0-based row and hold six entries each, so rows beyond the
     * sixth have no icon.
     */
    private int[] select = new int[]{R.drawable.ic_answer_a_s, R.drawable.ic_answer_b_s, R.drawable.ic_answer_c_s, R.drawable.ic_answer_d_s, R.drawable.ic_answer_e_s, R.drawable.ic_answer_f_s};
    private int[] unselect = new int[]{R.drawable.ic_answer_a, R.drawable.ic_answer_b, R.drawable.ic_answer_c, R.drawable.ic_answer_d, R.drawable.ic_answer_e, R.drawable.ic_answer_f};
    private ViewPager vp_answer;
    /**
     * Compared with the pager's current item + 1 to tell whether this question is on the last
     * page.
     */
    private int lastView;
    /**
     * Multi-choice picks as 1-based option strings in tap order, e.g. tapping rows 0 and 2 gives
     * ["1", "3"].
     */
    private List<String> answers;
    /**
     * The multi-choice key, holding every comma-separated value of the constructor's result
     * string.
     */
    private String[] results;
    /**
     * Button of each row by position, filled by getView, so click handlers and choose() can
     * restyle any row, not only the tapped one.
     */
    private List<Button> btns;
    /**
     * 0-based row of the graded single-choice tap; together with prevCheck (null until that tap)
     * it tells getView which row was picked.
     */
    private int preID;
    private Button btn_answer_finish;
    private String num;
    private Button prevCheck = null;

    /**
     * The key string is split on commas: with action 2, "2,4" gives results {"2", "4"}; otherwise
     * only the first value is parsed, so "3" gives result 3, and a non-numeric value throws
     * NumberFormatException.
     */
    public ADA_Answer1(Activity context, String[] datas, String result, int action, LinearLayout lnl_analysis, ViewPager vp_answer, int lastView, Button btn_answer_finish, String num) {
        String[] value = result.split(",");
        this.act = context;
        this.datas = datas;
        if (action != 2) {
            this.result = Integer.parseInt(value[0]);
        } else {
            results = value;
        }
        this.action = action;
        this.lnl_analysis = lnl_analysis;
        this.vp_answer = vp_answer;
        this.lastView = lastView;
        this.btn_answer_finish = btn_answer_finish;
        this.num = num;
        share = new SharePreferenceUtil(act);
        flater = LayoutInflater.from(context);
        btns = new ArrayList<>();
        answers = new ArrayList<>();
    }

    public boolean getCheckID() {
        return selectFlg;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = flater.inflate(R.layout.item_answer, null);
            holder.btn_answer_check = (Button) convertView.findViewById(R.id.btn_answer_check);
            holder.lnl_check = (LinearLayout) convertView.findViewById(R.id.lnl_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.btn_answer_check.setText(datas[position]);
        // The stored "answer_size" preference is converted from pixels to dip before it is used as
        // the text size.
        holder.btn_answer_check.setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
        // Multi-choice rows whose option is in answers get the highlighted background; icons are
        // reset to plain only while nothing is picked, otherwise they keep what the click handler
        // or choose() set.
        if (action == 2) {
            for (int i = 0; i < answers.size(); i++) {
                if (TextUtils.equals(position + 1 + "", answers.get(i))) {
                    holder.lnl_check.setBackgroundColor(act.getResources().getColor(R.color.bg));
                    break;
                }
            }
            if (answers.size() == 0)
                holder.btn_answer_check.setCompoundDrawablesWithIntrinsicBounds(unselect[position], 0, 0, 0);
        } else {
            // Single-choice rows repainted after a tap: a wrongly picked row gets the highlighted
            // background, and rows the click handler recoloured keep their icons. Every other row
            // is reset to its plain icon. preID is the 0-based row, result the 1-based option.
            if (preID == position && prevCheck != null) {
                if (result != preID + 1) {
                    holder.lnl_check.setBackgroundColor(act.getResources().getColor(R.color.bg));
                }
            } else {
                if (prevCheck != null && result == position + 1) {
                } else {
                    holder.btn_answer_check.setCompoundDrawablesWithIntrinsicBounds(unselect[position], 0, 0, 0);
                }
            }
        }

        // Keeps btns in step with the rows: the first call for the next position appends, and
        // later calls replace the entry with the button now shown at that position.
        if (btns.size() == position)
            btns.add(holder.btn_answer_check);
        else
            btns.set(position, holder.btn_answer_check);
        holder.btn_answer_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tapped option. If it is already in answers it is removed; otherwise
                // it is added once the loop reaches the last entry. For example, with ["1","3"],
                // tapping row 2 (option "3") matches at i=1 and removes it, while tapping row 1
                // (option "2") matches nothing and is added at i=1.
                if (action == 2) {
                    if (!selectFlg) {
                        for (int i = 0; i < answers.size(); i++) {
                            if (TextUtils.equals(position + 1 + "", answers.get(i))) {
                                btns.get(position).setCompoundDrawablesWithIntrinsicBounds(unselect[position], 0, 0, 0);
                                // The argument is a String, so this removes by value and not by
                                // index.
                                answers.remove(position + 1 + "");
                                // With no picks left, the finish button is shown inactive and
                                // stops taking clicks.
                                if (answers.size() == 0) {
                                    btn_answer_finish.setBackgroundResource(R.drawable.ic_answer_finish_nor);
                                    btn_answer_finish.setClickable(false);
                                }
                                return;
                            } else if (i == answers.size() - 1) {
                                btns.get(position).setCompoundDrawablesWithIntrinsicBounds(select[position], 0, 0, 0);
                                answers.add(position + 1 + "");
                                return;
                            }
                        }
                        // Only reached when answers was empty, because the loop above returns on
                        // its first pass otherwise; the first pick also turns the finish button
                        // on.
                        if (answers.size() == 0) {
                            btns.get(position).setCompoundDrawablesWithIntrinsicBounds(select[position], 0, 0, 0);
                            answers.add(position + 1 + "");
                            btn_answer_finish.setBackgroundResource(R.drawable.ic_answer_finish_act);
                            btn_answer_finish.setClickable(true);
                        }
                    }
                } else {
                    // Only the first tap is graded, while prevCheck is still null; later taps only
                    // trigger a repaint.
                    selectFlg = true;
                    if (prevCheck == null) {
                        preID = position;
                        prevCheck = (Button) v;
                        // The "free" preference counts graded questions and goes up once per
                        // question.
                        share.putInt("free", share.getInt("free") + 1);
                        if (result == preID + 1) {
                            prevCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_right, 0, 0, 0);
                            prevCheck.setTextColor(act.getResources().getColor(R.color.main_tab_act));
                            // With "answer_next" on, a right answer moves the pager forward, or
                            // shows a toast on the last page.
                            if (share.getBoolean("answer_next")) {
                                if (lastView != vp_answer.getCurrentItem() + 1) {
                                    vp_answer.setCurrentItem(vp_answer.getCurrentItem() + 1, true);
                                } else {
                                    AppDialogUtil.toastString(act, "已经是最后一道题了");
                                }
                            }
                        } else {
                            prevCheck.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_wrong, 0, 0, 0);
                            // Marks the tapped row wrong and the correct row (btns index result -
                            // 1) right, so that row's button must already be in btns.
                            btns.get(result - 1).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_right, 0, 0, 0);
                            prevCheck.setTextColor(act.getResources().getColor(R.color.answer_wrong));
                            btns.get(result - 1).setTextColor(act.getResources().getColor(R.color.main_tab_act));
                            // With "answer_ansisys" on, the analysis panel is shown after a wrong
                            // answer.
                            if (share.getBoolean("answer_ansisys"))
                                lnl_analysis.setVisibility(View.VISIBLE);
                            if (lastView == vp_answer.getCurrentItem() + 1) {
                                AppDialogUtil.toastString(act, "已经是最后一道题了");
                            }
                            // Wrong answers are reported only when an "open_id" is stored, and the
                            // dialog is skipped when "answer_first_wrong" is true.
                            if (!TextUtils.isEmpty(share.getString("open_id"))) {
                                setWrong(num);
                                if (!share.getBoolean("answer_first_wrong")) {
                                    Dia_Confirm dia = new Dia_Confirm(act);
                                    dia.show();
                                }
                            }
                        }
                    }
                    // Repaints every row so getView applies the preID/prevCheck branch above.
                    notifyDataSetChanged();
                }
            }
        });
        // Every getView call sets the listener on the same finish button again; each one refers to
        // this adapter's state, so whichever is set last behaves the same.
        btn_answer_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while no option is picked, or once the answer is checked.
                if (answers.size() != 0 && !selectFlg) {
                    selectFlg = true;
                    share.putInt("free", share.getInt("free") + 1);
                    // choose() returns true when the picks do not match the key, so this branch
                    // handles a wrong multi-choice answer.
                    if (choose()) {
                        if (share.getBoolean("answer_ansisys"))
                            lnl_analysis.setVisibility(View.VISIBLE);
                        btn_answer_finish.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(share.getString("open_id"))) {
                            setWrong(num);
                            if (!share.getBoolean("answer_first_wrong")) {
                                Dia_Confirm dia = new Dia_Confirm(act);
                                dia.show();
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        // A right multi-choice answer only moves the pager on when "answer_next"
                        // is set, and it does not repaint the rows.
                        if (share.getBoolean("answer_next")) {
                            if (lastView != vp_answer.getCurrentItem() + 1) {
                                vp_answer.setCurrentItem(vp_answer.getCurrentItem() + 1, true);
                            } else {
                                AppDialogUtil.toastString(act, "已经是最后一道题了");
                            }
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 多选比较答案
     */
    private boolean choose() {
        boolean flg = false;
        if (answers.size() != results.length) {
            flg = true;
        }
        String data[], dataA[];
        int sizei, sizej;
        if (answers.size() > results.length) {
            sizei = answers.size();
            sizej = results.length;
            data = answers.toArray(new String[answers.size()]);
            dataA = results;
        } else {
            data = results;
            dataA = answers.toArray(new String[answers.size()]);
            sizej = answers.size();
            sizei = results.length;
        }
        for (int i = 0; i < sizei; i++) {
            for (int j = 0; j < sizej; j++) {
                if (TextUtils.equals(data[i], dataA[j])) {
                    btns.get(Integer.parseInt(data[i]) - 1).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_right, 0, 0, 0);
                    btns.get(Integer.parseInt(data[i]) - 1).setTextColor(act.getResources().getColor(R.color.main_tab_act));
                    break;
                } else if (j == sizej - 1) {
                    if (answers.size() > results.length) {
                        Log.e("aaaaaaa", data[i]);
                        // Marks the pick with no match in the key as wrong, and marks the key
                        // entry last compared as right.
                        btns.get(Integer.parseInt(data[i]) - 1).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_wrong, 0, 0, 0);
                        btns.get(Integer.parseInt(data[i]) - 1).setTextColor(act.getResources().getColor(R.color.answer_wrong));
                        btns.get(Integer.parseInt(dataA[j]) - 1).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_right, 0, 0, 0);
                        btns.get(Integer.parseInt(dataA[j]) - 1).setTextColor(act.getResources().getColor(R.color.main_tab_act));
                    } else {
                        btns.get(Integer.parseInt(data[i]) - 1).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_right, 0, 0, 0);
                        btns.get(Integer.parseInt(data[i]) - 1).setTextColor(act.getResources().getColor(R.color.main_tab_act));
                        // the picks that are not in the key are the wrong ones
                        for (String pick : dataA) {
                            if (!Arrays.asList(data).contains(pick)) {
                                btns.get(Integer.parseInt(pick) - 1).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_wrong, 0, 0, 0);
                                btns.get(Integer.parseInt(pick) - 1).setTextColor(act.getResources().getColor(R.color.answer_wrong));
                            }
                        }
                    }
                    flg = true;
                }
            }
        }
        return flg;
    }

    /**
     * Caches a row's views on its convertView tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        Button btn_answer_check;
        LinearLayout lnl_check;
    }

    /**
     * 错题本请求
     */
    private void setWrong(String id) {
        HttpCallBack callBack = new HttpCallBack(act) {

            @Override
            public void onOK(String response) {

            }

            @Override
            public void onError(int statusCode, String message) {

            }

            @Override
            public void onFailure(String error) {

            }
        };
        QustionRequest.setWrongTopic("Exam.setWrongTopic", id, share.getString("open_id"), callBack);
    }
}
