/*
 * Implements view recycling for list adapters. getView inflates getLayoutId only when the list has
 * no view to reuse, builds the holder once through getViewHolder and stores it in the view's tag,
 * then always hands that holder to initData for the row at the given position.
 */
package com.fenlevex.common.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenlevex.common.util.ImageLoader;

import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局、ViewHolder 的创建和数据绑定，
 * 条目复用（ViewHolder 存在 convertView 的 tag 中）由基类处理。
 */
public abstract class ADA_Base<T> extends BaseAdapter {

	/**
	 * 子类 ViewHolder 的标记接口
	 */
	public interface BaseViewHolder {
	}

	/**
	 * Stores the caller's list reference as given, so getCount and getItem read it live; changes
	 * the caller makes show up after notifyDataSetChanged.
	 */
	protected List<T> list;
	protected ImageLoader imageLoader;
	private LayoutInflater inflater;

	public ADA_Base(Activity context, List<T> list) {
		this.list = list;
		this.imageLoader = new ImageLoader(context);
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * @return 条目布局
	 */
	protected abstract int getLayoutId();

	/**
	 * 在新建的条目中查找控件
	 */
	protected abstract BaseViewHolder getViewHolder(View convertView);

	/**
	 * 为第 position 条绑定数据，子类先调用 super
	 */
	protected void initData(BaseViewHolder viewHolder, int position) {
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when rows are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(getLayoutId(), parent, false);
			viewHolder = getViewHolder(convertView);
			// The holder kept in the tag is what the else branch casts back, so getViewHolder must
			// return the holder it built for this same view.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseViewHolder) convertView.getTag();
		}
		initData(viewHolder, position);
		return convertView;
	}
}
