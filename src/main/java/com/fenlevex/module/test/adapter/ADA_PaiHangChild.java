/*
 * Binds leaderboard entries of type PaiHang to item_pai_hang rows. Each row shows a nickname, the
 * time taken as minutes and seconds, a score with a 分 suffix, an avatar loaded from its URL or a
 * default icon, and a rank cell. The overrides supply the layout, a holder that caches each row's
 * views, and the per-position binding, which reads entries from the list given to the constructor.
 * Positions 0 to 2 get a medal drawable and a tinted background; later positions show their rank
 * number on white.
 */
package com.fenlevex.module.test.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.ADA_Base;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.model.PaiHang;

import java.util.List;

public class ADA_PaiHangChild extends ADA_Base<PaiHang> {

    /**
     * Read by index in initData, so the row at position n always shows entry n of this list.
     */
    private List<PaiHang> datas;
    private Activity act;
    private SharePreferenceUtil share;

    public ADA_PaiHangChild(Activity act, List<PaiHang> prelists) {
        super(act, prelists);
        this.act = act;
        this.datas = prelists;
        share = new SharePreferenceUtil(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_pai_hang;
    }

    @Override
    protected com.fenlevex.common.ui.ADA_Base.BaseViewHolder getViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.lnl_pai_hang = (LinearLayout) view.findViewById(R.id.lnl_pai_hang);
        holder.imv_head = (ImageView) view.findViewById(R.id.imv_head);
        holder.tv_pai_hang = (TextView) view.findViewById(R.id.tv_pai_hang);
        holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
        holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
        return holder;
    }

    @Override
    protected void initData(com.fenlevex.common.ui.ADA_Base.BaseViewHolder holder, int position) {
        super.initData(holder, position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_nickname.setText(datas.get(position).getNicename());
        // The duration arrives as a string of seconds and is parsed here, so text that is not a
        // whole number throws NumberFormatException. For "125", the next line shows 2分5秒.
        int duration = Integer.parseInt(datas.get(position).getDuration());
        viewHolder.tv_date.setText(duration / 60 + "分" + duration % 60 + "秒");
        viewHolder.tv_score.setText(datas.get(position).getScore() + "分");

        // With no avatar the default head is shown, and a load still on its way for a recycled
        // row is dropped, so the row never keeps the previous user's head picture.
        if (!TextUtils.isEmpty(datas.get(position).getAvatar())) {
            imageLoader.setCircleImageByUrl(viewHolder.imv_head, datas.get(position).getAvatar(), 6);
        } else {
            viewHolder.imv_head.setTag(null);
            viewHolder.imv_head.setImageResource(R.drawable.ic_usercenter_login_nor);
        }

        // Every branch sets the drawable, the text and the background together, so a view last
        // used for another position keeps none of its styling.
        if (position == 0) {
            viewHolder.tv_pai_hang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paihangbang_one, 0, 0, 0);
            viewHolder.tv_pai_hang.setText("");
            viewHolder.lnl_pai_hang.setBackgroundColor(act.getResources().getColor(R.color.paihang_one));
        } else if (position == 1) {
            viewHolder.tv_pai_hang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paihangbang_two, 0, 0, 0);
            viewHolder.tv_pai_hang.setText("");
            viewHolder.lnl_pai_hang.setBackgroundColor(act.getResources().getColor(R.color.paihang_two));
        } else if (position == 2) {
            viewHolder.tv_pai_hang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paihangbang_three, 0, 0, 0);
            viewHolder.tv_pai_hang.setText("");
            viewHolder.lnl_pai_hang.setBackgroundColor(act.getResources().getColor(R.color.paihang_three));
        } else {
            // Zeros clear any medal drawable that an earlier top-three binding may have left on
            // this view.
            viewHolder.tv_pai_hang.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // ranks are 1-based, positions 0-based
            viewHolder.tv_pai_hang.setText((position + 1) + "");
            viewHolder.lnl_pai_hang.setBackgroundColor(act.getResources().getColor(R.color.white));
        }
    }

    /**
     * Holds the views found once in getViewHolder, so that initData can set them without searching
     * the layout again.
     */
    class ViewHolder implements BaseViewHolder {
        ImageView imv_head;
        TextView tv_pai_hang;
        TextView tv_nickname;
        TextView tv_date;
        TextView tv_score;
        LinearLayout lnl_pai_hang;
    }
}
