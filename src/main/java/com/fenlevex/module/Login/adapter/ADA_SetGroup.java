/*
 * Single-choice list of groups in which the row whose id equals preID shows the imv_select mark.
 * Tapping a row moves the mark there, stores the row's id in preID and redraws the list.
 * getCheckID returns that id as an int.
 */
package com.fenlevex.module.Login.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.ADA_Base;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.model.GetCityOrKnowledge;

import java.util.List;

public class ADA_SetGroup extends ADA_Base<GetCityOrKnowledge> {
    private Activity act;
    private List<GetCityOrKnowledge> datas;
    /**
     * Mark of the row last matched or tapped; it is hidden directly on the next tap.
     */
    private ImageView prevCheck = null;
    /**
     * The selected id is kept as a String so it compares directly with getId().
     */
    private String preID ;
    private String checkID;
    private SharePreferenceUtil share;
    public ADA_SetGroup(Activity context, List<GetCityOrKnowledge> datas, int preID) {
        super(context, datas);
        this.act = context;
        this.datas = datas;
        // Turns the int into text, e.g. 5 becomes "5", for the TextUtils.equals check in initData.
        this.preID = preID+"";
        this.share = new SharePreferenceUtil(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_group_child;
    }

    @Override
    protected BaseViewHolder getViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.imv_select = (ImageView) convertView.findViewById(R.id.imv_select);
        holder.lnl_group = (LinearLayout) convertView.findViewById(R.id.lnl_group);
        return holder;
    }

    @Override
    protected void initData(final BaseViewHolder viewHolder, final int position) {
        super.initData(viewHolder, position);
        final ViewHolder holder = (ViewHolder) viewHolder;
        holder.tv_name.setText(datas.get(position).getName());

        // Every bind works out the mark from preID, so a recycled view never keeps a mark from
        // another row.
        if (TextUtils.equals(datas.get(position).getId(),preID)){
            prevCheck = holder.imv_select;
            holder.imv_select.setVisibility(View.VISIBLE);
            preID = datas.get(position).getId();
        }else{
            holder.imv_select.setVisibility(View.INVISIBLE);
        }

        holder.lnl_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prevCheck != null) {
                    prevCheck.setVisibility(View.INVISIBLE);
                }
                prevCheck = holder.imv_select;
                prevCheck.setVisibility(View.VISIBLE);
                preID = datas.get(position).getId();
                // Rebinding all rows makes each one check its id against the new preID. This also
                // covers rows whose mark prevCheck did not point at.
                notifyDataSetChanged();
            }
        });
    }

    public int getCheckID(){
        // Parses the stored id back to an int. After a tap on a row with id "8" it returns 8;
        // before any tap it returns the constructor value.
        return Integer.parseInt(preID);

    }
    class ViewHolder implements BaseViewHolder {
        TextView tv_name;
        ImageView imv_select;
        LinearLayout lnl_group;
    }
}
