/*
 * Shows a knowledge-point article list that can be filtered by subject, with an auto-playing ad
 * banner above it. Setup first requests the subject list. When that succeeds, the selection is
 * reset to no subject and page 1 of the articles loads; the ad request runs on its own. Tapping
 * the title opens a popup of subjects, and picking one stores its index in precount and reloads
 * page 1. getChild and add share the paging state: pageCount holds the next page to request, page
 * holds the server's latest paging info, and the list is narrowed to pull-down only once the last
 * page has arrived.
 */
package com.fenlevex.module.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.FRA;
import com.fenlevex.common.ui.ImageIndicatorView;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.AutoPlayManager;
import com.fenlevex.common.util.PopupWinUtil;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.model.AD;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.model.Knowledge;
import com.fenlevex.model.Page;
import com.fenlevex.module.knowledge.ACT_KnowledgeInfo;
import com.fenlevex.module.knowledge.adapter.ADA_Knowledge;
import com.fenlevex.module.knowledge.httprequest.KnowledgeRequest;
import com.fenlevex.module.test.httprequest.TestRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * <h1>Description:知识点</h1>
 */
public class FRA_KnowledgePoint extends FRA implements View.OnClickListener {
	private ProgressDialog progressDialog;
	private ImageIndicatorView top_ad;
	private PopupWindow window;
	private TextView tv_title;
	private ADA_Knowledge adaKnowledge;
	private Button btn_left;
	/**
	 * Article list held by the adapter; add appends to this same list, so notifyDataSetChanged
	 * shows new pages without building a new adapter.
	 */
	private List<Knowledge> childdata;
	/**
	 * Subjects from getSubject; stays null if that request fails.
	 */
	private List<GetCityOrKnowledge> data;
	private PullToRefreshListView lv_list;
	private AutoPlayManager autoBrocastManager;
	/**
	 * Next page number to request: getChild resets it to 1, and each successful load increments
	 * it.
	 */
	private int pageCount;
	private int precount = -1;//当前选择的科目的位置
	/**
	 * Paging info from the latest article response; its page_total decides whether more pages are
	 * loaded.
	 */
	private Page page;

	@Override
	protected int getLayoutId() {
		return R.layout.act_knowledge;
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		// Views are looked up on the host activity, not on contentView.
		tv_title = (TextView) act.findViewById(R.id.tv_knowledge_title);
		btn_left = (Button) act.findViewById(R.id.btn_knowledge_left);
		lv_list = (PullToRefreshListView) act.findViewById(R.id.lv_list);
		top_ad = (ImageIndicatorView) act.findViewById(R.id.top_ad);
	}

	@Override
	protected void initData() {
		super.initData();

		tv_title.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_left.setVisibility(View.GONE);
		tv_title.setText(getString(R.string.main_title_knowledge_point));

		// The dialog stays up until the subject request fails or the first article load ends.
		progressDialog = AppDialogUtil.showProgressDialog(act, act
				.getResources().getString(R.string.hint_get_data));

		getSubject();

		// The ad request is sent right after the subject request, without waiting for it.
		queryAD("3", top_ad);

		lv_list.setMode(Mode.BOTH);
		lv_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Loading continues while the last page is not yet fetched; e.g. with page_total
				// 3, pageCount is 2, then 3, then 4 after each load, so pages 2 and 3 are
				// requested and page 4 is not.
				if (page.getPage_total() >= pageCount) {
					add();
				}
			}
		});
		lv_list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up from the list end loads the next page; pulling down reloads page 1.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_END && childdata != null) {
					add();
					return;
				}
				progressDialog.show();
				// Reloads from page 1 with the subject last chosen in the popup.
				getChild(precount);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_knowledge_title:
			// Without the subjects (their request failed) there is no list to pop up.
			if (data == null) {
				break;
			}
			int location[] = new int[2];
			tv_title.getLocationOnScreen(location);
			// The current index is passed along with the subjects and the click listener.
			window=PopupWinUtil.createListPopup(
					act, data, onItemClickListener, precount);
			// Places the popup at half the title's screen x plus 13dp, and 42dp below its top;
			// e.g. a title at x 200 gives 100 plus 13dp in pixels.
			window.showAtLocation(tv_title, Gravity.NO_GRAVITY, location[0]
					/2+ ScreenUtil.dip2px(act,13), location[1]
					+ ScreenUtil.dip2px(act,42));
			break;
		}
	}

	/**
	 * Selecting a subject stores its index, reloads that subject's articles from page 1 and closes
	 * the popup kept in window.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			precount = position;
			getChild(precount);
			window.dismiss();
		}
	};

	/**
	 * 查找科目
	 */
	private void getSubject() {
		HttpCallBack httpCallBack = new HttpCallBack(act) {

			@Override
			public void onOK(String response) {
				data = JSON.parseArray(response, GetCityOrKnowledge.class);
				// A fresh subject list invalidates any old index, so the first load is unfiltered.
				precount = -1;
				getChild(precount);
			}

			@Override
			public void onError(int errorNo, String strMsg) {
				// On failure only the dialog closes; data stays null and no article load starts.
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(String error) {
				progressDialog.dismiss();
			}
		};
		KnowledgeRequest.getKnowledgeType("Article.getListType",
				share.getString("open_id"), "6", httpCallBack);
	}

	/**
	 * 查找知识
	 * 
	 * @param count 当前选择的科目的位置
	 */
	private void getChild(int count) {
		// A pull-down refresh and subject changes restart from page 1 and replace the adapter;
		// add() appends the later pages.
		pageCount = 1;
		HttpCallBack httpCallBack = new HttpCallBack(act) {

			@Override
			public void onOK(String response) {
				page = JSON.parseObject(
						JSON.parseObject(response).getString("page"), Page.class);
				childdata = JSON.parseArray(
						JSON.parseObject(response).getString("list"), Knowledge.class);
				// Each first-page load builds a new adapter over the new list, which replaces the
				// pages shown before.
				adaKnowledge = new ADA_Knowledge(act, childdata);
				lv_list.setAdapter(adaKnowledge);
				// pageCount still equals the page just fetched here; a one-page result (page_total
				// 1) disables pull-up, otherwise pull-up is enabled again for the new subject.
				if (page.getPage_total() == pageCount) {
					lv_list.setMode(Mode.PULL_FROM_START);
				} else {
					lv_list.setMode(Mode.BOTH);
				}

				// 更新加载页面的页数
				pageCount++;
				adaKnowledge.notifyDataSetChanged();
				lv_list.onRefreshComplete();
				progressDialog.dismiss();
			}

			@Override
			public void onError(int errorNo, String strMsg) {
				// Both failure paths end the pull gesture's spinner so the list can be pulled
				// again.
				lv_list.onRefreshComplete();
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(String error) {
				lv_list.onRefreshComplete();
				progressDialog.dismiss();
			}
		};
		// A count of -1 sends a null subject id, meaning no subject filter; any other value is an
		// index into data, which only the popup of the subjects getSubject loaded can set.
		KnowledgeRequest.getKnowledge("Article.getList",
				share.getString("open_id"), count != -1 ? data.get(count)
						.getId() : null, "6", pageCount, httpCallBack);
	}

	/**
	 * 分页加载知识
	 */
	private void add() {
		// add shows the dialog itself, since its callers do not.
		progressDialog.show();
		HttpCallBack httpCallBack = new HttpCallBack(act) {

			@Override
			public void onOK(String response) {
				page = JSON.parseObject(
						JSON.parseObject(response).getString("page"), Page.class);
				childdata
						.addAll(JSON.parseArray(
								JSON.parseObject(response)
										.getString("list"), Knowledge.class));
				// Reaching the last page turns off pull-up; the mode is only narrowed here, and
				// getChild is what widens it again.
				if (page.getPage_total() == pageCount) {
					lv_list.setMode(Mode.PULL_FROM_START);
				}
				// 更新加载页面的页数
				pageCount++;
				adaKnowledge.notifyDataSetChanged();
				lv_list.onRefreshComplete();
				progressDialog.dismiss();
			}

			@Override
			public void onError(int errorNo, String strMsg) {
				lv_list.onRefreshComplete();
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(String error) {
				lv_list.onRefreshComplete();
				progressDialog.dismiss();
			}
		};
		// Requests page pageCount with the same subject filter as getChild, where -1 again means
		// no filter.
		KnowledgeRequest.getKnowledge("Article.getList",
				share.getString("open_id"), precount != -1 ? data.get(
						precount).getId() : null, "6", pageCount,
				httpCallBack);
	}

	/**
	 * 获取广告
	 */
	private void queryAD(String ad_type, final ImageIndicatorView indicate_view) {
		HttpCallBack httpCallBack = new HttpCallBack(act) {

			@Override
			public void onOK(final String response) {
				// The ads parsed from the response fill the banner.
				indicate_view.setupLayoutByDrawable(JSON.parseArray(response, AD.class));
				indicate_view
						.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
							@Override
							public void OnItemClick(View v, int position) {
								Intent intent = new Intent();
								intent.putExtra("type", 1);
								// Each click parses the captured response again to read the url
								// and title of the ad at the clicked position.
								intent.putExtra("url",
										JSON.parseArray(response, AD.class)
												.get(position).getUrl());
								intent.putExtra("title",
										JSON.parseArray(response, AD.class)
												.get(position).getTitle());
								intent.setClass(act,
										ACT_KnowledgeInfo.class);
								act.startActivity(intent);
							}
						});
				indicate_view.setPoint(View.GONE);
				indicate_view.show();
				// A new manager is built on each successful response and drives the banner's
				// automatic scrolling.
				autoBrocastManager = new AutoPlayManager(
						indicate_view);
				autoBrocastManager.setBroadcastEnable(true);
				autoBrocastManager.setBroadCastTimes(5);/* 总共广播几遍 */
				autoBrocastManager.setBroadcastTimeIntevel(3 * 1000,3 * 1000);/* 设置广播的间隔时间，和广播的时长 */
				autoBrocastManager.loop();/* 开始广播 */

			}

			@Override
			public void onError(int errorNo, String strMsg) {
				// A failed ad request only ends the list's refresh indicator; the banner is left
				// unset.
				lv_list.onRefreshComplete();
			}

			@Override
			public void onFailure(String error) {
			}
		};
		// Ads are requested for the location id saved in share.
		TestRequest.getAd("Common.getAd", ad_type,
				share.getString("locationID"), httpCallBack);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog can still be showing from a pending request; closing it here keeps it from
		// outliving the fragment.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
