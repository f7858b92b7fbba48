/*
 * Binds the category list shown in the title popup: each row shows a category name, and the row
 * whose position equals the index given at construction gets the selected background. Row
 * inflation and holder creation come from ADA_Base, while this class supplies the layout, finds
 * the text view and binds each row.
 */
package com.fenlevex.module.knowledge.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.ADA_Base;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.model.GetCityOrKnowledge;

import java.util.List;

/**
 * 下拉列表适配器
 */
public class ADA_Dialog extends ADA_Base<GetCityOrKnowledge> {

	private List<GetCityOrKnowledge> datas;
	private Activity act;
	private SharePreferenceUtil share;
	/**
	 * Index of the chosen category, fixed at construction; -1 matches no row, so nothing is
	 * highlighted.
	 */
	private int precount;

	class ViewHolder implements BaseViewHolder {
		TextView tv_list_item;
	}

	public ADA_Dialog(Activity context, List<GetCityOrKnowledge> datas,int precount) {
		super(context, datas);
		this.act = context;
		this.datas = datas;
		this.precount = precount;
		share = new SharePreferenceUtil(act);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.pop_list_item;
	}

	@Override
	protected BaseViewHolder getViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_list_item = (TextView) convertView
				.findViewById(R.id.tv_list_item);
		return viewHolder;
	}

	@Override
	protected void initData(final BaseViewHolder viewHolder, final int position) {
		super.initData(viewHolder, position);
		final ViewHolder holder = (ViewHolder) viewHolder;
		// Names are read from the list passed at construction, by row position.
		holder.tv_list_item.setText(this.datas.get(position).getName());
		// Only the chosen row gets the selected background; a reused row of another item loses it.
		if(precount==position){
			holder.tv_list_item.setBackgroundResource(R.drawable.ic_knowledge_select);
		}else{
			holder.tv_list_item.setBackgroundResource(0);
		}
		
	}
}
