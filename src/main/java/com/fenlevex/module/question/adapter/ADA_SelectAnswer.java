/*
 * Lists one numbered button per question and colours each by its answer state: plain when
 * unanswered, right or wrong styling otherwise. When answer.type is 13 the state comes from the
 * in-memory answer.controls, where getIs_wrongorright gives 1 for right, 2 for wrong and null for
 * unanswered. Any other type reads the HaoTiKuControl row stored for the current username and
 * question id. Every button shares the supplied click listener and carries its 0-based position as
 * its tag.
 */
package com.fenlevex.module.question.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.module.question.ACT_Answer;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import me.greendao.bean.HaoTiKu;
import me.greendao.bean.HaoTiKuControl;
import me.greendao.dao.HaoTiKuControlDao;

public class ADA_SelectAnswer extends BaseAdapter {

    private Context act;
    /**
     * Number of buttons; haoTiKu, or answer.controls for type 13, needs at least this many
     * entries.
     */
    private int total;
    private SharePreferenceUtil share;
    private LayoutInflater flater;
    private List<HaoTiKu> haoTiKu;
    private ACT_Answer answer;
    private ViewPager viewPager;
    private View.OnClickListener listener;

    public ADA_SelectAnswer(Context act, int total, List<HaoTiKu> topicInfoList, ViewPager viewPager, View.OnClickListener listener, ACT_Answer answer) {
        this.total = total;
        this.act = act;
        this.haoTiKu = topicInfoList;
        this.viewPager = viewPager;
        this.listener = listener;
        this.answer = answer;
        share = new SharePreferenceUtil(act);
        flater = LayoutInflater.from(act);
    }

    @Override
    public int getCount() {
        return total;
    }

    @Override
    public Object getItem(int position) {
        // Items are the 1-based question numbers shown on the buttons.
        return position + 1;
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
            convertView = flater.inflate(R.layout.item_answer_select, null);
            holder.btn_answer_check = (Button) convertView.findViewById(R.id.btn_answer_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HaoTiKuControl control;
        holder.btn_answer_check.setText(position + 1 + "");
        // look up the saved state in the database
        if (answer.type != 13) {
            control = searchControl(haoTiKu.get(position).getId() + "");
            // A question counts as unanswered when it has no stored row or both flags are null or
            // 0; if both flags are 1, right wins.
            if (control == null || ((control.getIs_right() == null || control.getIs_right() == 0) && (control.getIs_wrong() == null || control.getIs_wrong() == 0))) {
                holder.btn_answer_check.setBackgroundResource(R.drawable.ic_answer_select_nor);
                holder.btn_answer_check.setTextColor(act.getResources().getColor(R.color.main_capter));
            } else {
                if (control.getIs_right() != null && control.getIs_right() == 1) {
                    holder.btn_answer_check.setBackgroundResource(R.drawable.ic_answer_select_right);
                    holder.btn_answer_check.setTextColor(act.getResources().getColor(R.color.main_tab_act));
                } else if (control.getIs_wrong() != null && control.getIs_wrong() == 1) {
                    holder.btn_answer_check.setBackgroundResource(R.drawable.ic_answer_select_wrong);
                    holder.btn_answer_check.setTextColor(act.getResources().getColor(R.color.answer_wrong));
                }
            }
        } else {
            if (answer.controls.get(position).getIs_wrongorright() == null) {
                holder.btn_answer_check.setBackgroundResource(R.drawable.ic_answer_select_nor);
                holder.btn_answer_check.setTextColor(act.getResources().getColor(R.color.main_capter));
            } else if (answer.controls.get(position).getIs_wrongorright() == 1) {
                holder.btn_answer_check.setBackgroundResource(R.drawable.ic_answer_select_right);
                holder.btn_answer_check.setTextColor(act.getResources().getColor(R.color.main_tab_act));
            } else if (answer.controls.get(position).getIs_wrongorright() == 2) {
                holder.btn_answer_check.setBackgroundResource(R.drawable.ic_answer_select_wrong);
                holder.btn_answer_check.setTextColor(act.getResources().getColor(R.color.answer_wrong));
            }
        }
        // The tag is the 0-based position as text, so the button showing "3" carries "2" for the
        // listener.
        holder.btn_answer_check.setTag(position + "");
        holder.btn_answer_check.setOnClickListener(listener);
        return convertView;
    }

    class ViewHolder {
        Button btn_answer_check;
    }

    /**
     * Finds the saved state of a question for the current user.
     */
    private HaoTiKuControl searchControl(String id) {
        QueryBuilder<HaoTiKuControl> qb = MyApplication.getHaoTiKuControlDao().queryBuilder();
        qb.where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")),
                HaoTiKuControlDao.Properties.Id.eq(id)
        );
        List<HaoTiKuControl> notes = qb.list();
        return notes.size() > 0 ? notes.get(0) : null;
    }
}
