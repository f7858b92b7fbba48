/*
 * Lists subjects of type GetCityOrKnowledge, each row showing a name and a count, and opens
 * ACT_Answer for a subject when its row is tapped. The answer screen is started for a result
 * through the hosting activity with request code 1200, so that activity's onActivityResult
 * receives the outcome.
 */
package com.fenlevex.module.test.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.ADA_Base;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.module.question.ACT_Answer;

import java.util.List;

public class ADA_Subject extends ADA_Base<GetCityOrKnowledge> {

    private List<GetCityOrKnowledge> datas;
    private Activity act;
    private SharePreferenceUtil share;
    /**
     * Set at construction and sent to ACT_Answer plus 8; a type of 1, for example, is passed on as
     * 9.
     */
    private int type;

    public ADA_Subject(Activity act, List<GetCityOrKnowledge> prelists, int type) {
        super(act, prelists);
        this.act = act;
        this.datas = prelists;
        this.type = type;
        share = new SharePreferenceUtil(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_wrong;
    }

    @Override
    protected com.fenlevex.common.ui.ADA_Base.BaseViewHolder getViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_value = (TextView) view.findViewById(R.id.tv_value);
        holder.lnl_sub = (LinearLayout) view.findViewById(R.id.lnl_sub);
        return holder;
    }

    @Override
    protected void initData(com.fenlevex.common.ui.ADA_Base.BaseViewHolder holder, final int position) {
        super.initData(holder, position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_title.setText(datas.get(position).getName());
        // Appending "" turns the count into text, so setText takes it as a CharSequence and never
        // as a resource id.
        viewHolder.tv_value.setText(datas.get(position).getCount() + "");
        // A new listener replaces the old one on each bind and captures the final position, so a
        // reused row opens the subject it currently shows.
        viewHolder.lnl_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", type + 8);
                intent.putExtra("sid", datas.get(position).getId());
                intent.setClass(act, ACT_Answer.class);
                act.startActivityForResult(intent, 1200);
            }
        });
    }

    class ViewHolder implements BaseViewHolder {
        LinearLayout lnl_sub;
        TextView tv_title;
        TextView tv_value;
    }
}
