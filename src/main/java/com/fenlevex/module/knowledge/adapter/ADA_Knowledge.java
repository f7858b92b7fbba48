/*
 * Binds the article list: each row shows an article's title, and tapping it opens
 * ACT_KnowledgeInfo with type 1 and the article's url and title, the same extras the ad banner
 * sends. The adapter keeps the caller's list, so items appended to it appear after
 * notifyDataSetChanged.
 */
package com.fenlevex.module.knowledge.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.ADA_Base;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.model.Knowledge;
import com.fenlevex.module.knowledge.ACT_KnowledgeInfo;

import java.util.List;

public class ADA_Knowledge extends ADA_Base<Knowledge> {

	/**
	 * The caller's list itself, which ACT_Knowledge appends to while paging; clicks read it by
	 * position at tap time.
	 */
	private List<Knowledge> datas;
	private Activity act;
	private SharePreferenceUtil share;

	class ViewHolder implements BaseViewHolder {
		TextView tv_value;
	}

	public ADA_Knowledge(Activity context, List<Knowledge> datas) {
		super(context, datas);
		this.act = context;
		this.datas = datas;
		share = new SharePreferenceUtil(act);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_knowledge;
	}

	@Override
	protected BaseViewHolder getViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
		return viewHolder;
	}

	@Override
	protected void initData(final BaseViewHolder viewHolder, final int position) {
		super.initData(viewHolder, position);
		final ViewHolder holder = (ViewHolder) viewHolder;
		holder.tv_value.setText(this.datas.get(position).getTitle());
		// The listener is set again on every bind, so a reused row opens the article at its
		// current position.
		holder.tv_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.putExtra("type", 1);
				// The article is looked up when tapped, using the position captured at bind time.
				intent.putExtra("url", datas.get(position).getUrl());
				intent.putExtra("title", datas.get(position).getTitle());
				intent.setClass(act, ACT_KnowledgeInfo.class);
				act.startActivity(intent);
			}
		});
	}
}
