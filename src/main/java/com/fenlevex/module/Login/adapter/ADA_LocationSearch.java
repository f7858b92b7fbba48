/*
 * Lists area search results, each row showing the area's name and its getFname value. Tapping the
 * name saves the area under "locationID" and "locationName" through SharePreferenceUtil. It always
 * opens ACT_SetGroup and does not check the stored "group" flag.
 */
package com.fenlevex.module.Login.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.ADA_Base;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.model.GetArea;
import com.fenlevex.module.Login.register.ACT_SetGroup;

import java.util.List;

public class ADA_LocationSearch extends ADA_Base<GetArea> {
    private Activity act;
    /**
     * Same list handed to ADA_Base; initData reads it by position.
     */
    private List<GetArea> datas;
    private SharePreferenceUtil share;

    public ADA_LocationSearch(Activity context, List<GetArea> datas) {
        super(context, datas);
        this.act = context;
        this.datas = datas;
        this.share = new SharePreferenceUtil(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_location_search;
    }

    @Override
    protected BaseViewHolder getViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
        holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
        return holder;
    }

    @Override
    protected void initData(final BaseViewHolder viewHolder, final int position) {
        super.initData(viewHolder, position);
        final ViewHolder holder = (ViewHolder) viewHolder;
        holder.tv_area.setText(datas.get(position).getName());
        holder.tv_city.setText(datas.get(position).getFname());
        holder.tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are written before startActivity is called, so they are already
                // stored when the next screen is requested.
                share.putString("locationID", datas.get(position).getId());
                share.putString("locationName", datas.get(position).getName());
                Intent intent = new Intent();
                intent.setClass(act, ACT_SetGroup.class);
                act.startActivity(intent);
            }
        });
    }

    class ViewHolder implements BaseViewHolder {
        TextView tv_area;
        TextView tv_city;

    }
}
