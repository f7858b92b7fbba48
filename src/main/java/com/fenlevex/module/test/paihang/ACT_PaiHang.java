/*
 * Shows two ranking pages in a tab-linked pager: one titled with the stored location name and one
 * with a fixed second title. initData inflates the same page layout twice and sends one ranking
 * request per page, with type "1" or "2". Each callback fills only the view it was given. Both
 * requests share one progress dialog, so the first callback to run closes it. A page shows either
 * the user's own rank row above the ranking list or, when the rank is zero, an exam prompt whose
 * button opens ACT_ExamMoni.
 */
package com.fenlevex.module.test.paihang;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.model.PaiHangParent;
import com.fenlevex.module.test.adapter.ADA_PaiHang;
import com.fenlevex.module.test.adapter.ADA_PaiHangChild;
import com.fenlevex.module.test.exam.ACT_ExamMoni;
import com.fenlevex.module.test.httprequest.TestRequest;

import java.util.ArrayList;
import java.util.List;

public class ACT_PaiHang extends ACT implements View.OnClickListener {

	private TabLayout tab;
	private ViewPager view_pager;
	private List<View> views;
	private LayoutInflater lf;
	private Button btn_left;
	/**
	 * Shared by both ranking requests and dismissed on every callback path.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected int getViewByID() {
		return R.layout.act_pai_hang;
	}

	@Override
	protected void initView() {
		super.initView();
		tab = (TabLayout) act.findViewById(R.id.tab);
		view_pager = (ViewPager) act.findViewById(R.id.view_pager);
		btn_left = (Button) act.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		act.getLayoutInflater();
		lf = LayoutInflater.from(act);
		views = new ArrayList<>();
		View view1 = lf.inflate(R.layout.act_paihang, null);
		// Shown before the requests start, so the dialog is already assigned when a callback
		// dismisses it.
		progressDialog = AppDialogUtil.showProgressDialog(act,
				act.getResources().getString(R.string.hint_get_data));
		getList("1", view1);
		views.add(view1);
		View view2 = lf.inflate(R.layout.act_paihang, null);
		getList("2", view2);
		views.add(view2);
		tab.setTabMode(TabLayout.MODE_FIXED);
		// The title order must match the order of views, because the adapter receives both arrays.
		String[] titles = new String[]{share.getString("locationName"), "全国"};
		tab.addTab(tab.newTab().setText(titles[0]));
		tab.addTab(tab.newTab().setText(titles[1]));
		ADA_PaiHang pageAda = new ADA_PaiHang(views, titles);
		view_pager.setAdapter(pageAda);
		tab.setupWithViewPager(view_pager);
		tab.setTabsFromPagerAdapter(pageAda);
	}


	/**
	 * Requests the ranking for one scope and binds the result into the given page; the callback
	 * captures view, so each response fills its own page.
	 */
	private void getList(String type, final View view) {
		HttpCallBack callBack = new HttpCallBack(act) {

			@Override
			public void onOK(String response) {
				PaiHangParent parent = JSON.parseObject(response, PaiHangParent.class);
				ListView list_paihang = (ListView)view.findViewById(R.id.list_paihang);
				LinearLayout lnl_exam = (LinearLayout) view.findViewById(R.id.lnl_exam);
				final LinearLayout lnl_pai_hang = (LinearLayout)view.findViewById(R.id.lnl_pai_hang);
				ADA_PaiHangChild paiHangChild = new ADA_PaiHangChild(act, parent.getList());
				list_paihang.setAdapter(paiHangChild);
				// A nonzero is_ranking is the user's position; zero means unranked and goes to the
				// else branch.
				if(parent.getIs_ranking() != 0) {
					lnl_pai_hang.setVisibility(View.VISIBLE);
					lnl_exam.setVisibility(View.GONE);
					TextView tv_pai_hang = (TextView) view.findViewById(R.id.tv_pai_hang);
					TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
					TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
					TextView tv_score = (TextView) view.findViewById(R.id.tv_score);
					ImageView imv_head = (ImageView)view.findViewById(R.id.imv_head);
					tv_nickname.setText(parent.getIs_ranking_data().getNicename());
					// Duration is a string of seconds split into minutes and seconds, so 125 gives
					// 2分5秒; a non-numeric value makes parseInt throw.
					int duration = Integer.parseInt(parent.getIs_ranking_data().getDuration());
					tv_date.setText(duration / 60 + "分" + duration % 60 + "秒");
					tv_score.setText(parent.getIs_ranking_data().getScore() + "分");
					// The avatar loads only when a URL is present.
					if(!TextUtils.isEmpty(parent.getIs_ranking_data().
							getAvatar())){
						imageLoader.setCircleImageByUrl(imv_head,
								parent.getIs_ranking_data().
						getAvatar(), 6);
					}

					// Positions 1 to 3 get a medal drawable with the text cleared and their own
					// background colour; any other position shows its number as text on white.
					if(parent.getIs_ranking() == 1){
						tv_pai_hang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paihangbang_one,0,0,0);
						tv_pai_hang.setText("");
						lnl_pai_hang.setBackgroundColor(act.getResources().getColor(R.color.paihang_one));
					}else if(parent.getIs_ranking() == 2){
						tv_pai_hang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paihangbang_two,0,0,0);
						tv_pai_hang.setText("");
						lnl_pai_hang.setBackgroundColor(act.getResources().getColor(R.color.paihang_two));
					}else if(parent.getIs_ranking() == 3){
						tv_pai_hang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paihangbang_three,0,0,0);
						tv_pai_hang.setText("");
						lnl_pai_hang.setBackgroundColor(act.getResources().getColor(R.color.paihang_three));
					}else{
						tv_pai_hang.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						tv_pai_hang.setText("" + parent.getIs_ranking());
						lnl_pai_hang.setBackgroundColor(act.getResources().getColor(R.color.white));
					}
				}else{
					lnl_pai_hang.setVisibility(View.GONE);
					lnl_exam.setVisibility(View.VISIBLE);
					Button btn_kaoshi = (Button)view.findViewById(R.id.btn_kaoshi);
					btn_kaoshi.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(act,ACT_ExamMoni.class);
							startActivity(intent);
						}
					});
				}
				// Dismissed only after the page is populated; the other request's callback may
				// already have closed it.
				progressDialog.dismiss();
			}

			@Override
			public void onError(int statusCode, String message) {
				progressDialog.dismiss();
				// Only status code 2000 also wires the exam button to ACT_ExamMoni, leaving panel
				// visibility as the inflated layout sets it; other codes only close the dialog.
				if(statusCode == 2000){
					Button btn_kaoshi = (Button)view.findViewById(R.id.btn_kaoshi);
					btn_kaoshi.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(act,ACT_ExamMoni.class);
							startActivity(intent);
						}
					});
				}
			}

			@Override
			public void onFailure(String error) {
				progressDialog.dismiss();
			}
		};
		// Arguments are the server method name, the stored location ID, the scope type and the
		// stored open_id.
		TestRequest.getRanking("Common.getRanking", share.getString("locationID"), type,share.getString("open_id"), callBack);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				ActivityManager.getAppManager().finishActivity();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the dialog from outliving the activity while a request is still
		// pending.
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
}
