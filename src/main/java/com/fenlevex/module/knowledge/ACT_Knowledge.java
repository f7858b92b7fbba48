/*
 * Shows a paged list of knowledge articles under a title that doubles as a category picker, with
 * an auto-playing ad banner above it. initData reads "way" and "title" from the intent, shows a
 * progress dialog, and requests the categories and the ads at the same time. A successful category
 * response clears the selection and loads page 1 through getChild. getChild replaces the list and
 * its adapter, while add appends the next page to the same list. Both methods share page and
 * pageCount and switch the pull mode so that pulling from the end is offered only while pages
 * remain. Tapping the title pops up the categories, and choosing one stores its index in precount
 * and reloads page 1 for that category.
 */
package com.fenlevex.module.knowledge;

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
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.ui.ImageIndicatorView;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.AutoPlayManager;
import com.fenlevex.common.util.PopupWinUtil;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.model.AD;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.model.Knowledge;
import com.fenlevex.model.Page;
import com.fenlevex.module.knowledge.adapter.ADA_Knowledge;
import com.fenlevex.module.knowledge.httprequest.KnowledgeRequest;
import com.fenlevex.module.test.httprequest.TestRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 知识列表界面
 */
public class ACT_Knowledge extends ACT implements
		View.OnClickListener {

	private TextView tv_title; // 标题栏内容
	private Button btn_left; // 返回按钮
	/**
	 * -1 means no category is chosen, and list requests then send a null category id.
	 */
	private int precount = -1;//上次选中的item
	/**
	 * Read from the intent extra "way" and sent with both the category request and every list
	 * request.
	 */
	private String way;
	private PullToRefreshListView lv_list;
	private ProgressDialog progressDialog;
	private ADA_Knowledge adaKnowledge ;// 知识适配器
	private ImageIndicatorView top_ad;// 广告列表
	private AutoPlayManager autoBrocastManager;
	private PopupWindow window;

	/**
	 * Paging info from the latest list response; it stays null until a list response arrives.
	 */
	private Page page;
	/**
	 * Page number the next list request asks for: getChild resets it to 1, and each successful
	 * load increments it, so after page 1 loads it is 2.
	 */
	private int pageCount;

	private List<GetCityOrKnowledge> data;// 实体
	/**
	 * The same list object the current adapter holds, so add can append to it in place.
	 */
	private List<Knowledge> childdata;// 实体

	// 下拉列表的监听
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The index is stored before loading so later refreshes and add calls reuse this
			// category.
			precount = position;
			progressDialog.show();
			getChild(precount);
			window.dismiss();
		}
	};

	@Override
	protected int getViewByID() {
		return R.layout.act_knowledge;
	}

	@Override
	protected void initView() {
		super.initView();
		tv_title = (TextView) act.findViewById(R.id.tv_knowledge_title);
		btn_left = (Button) act.findViewById(R.id.btn_knowledge_left);
		lv_list = (PullToRefreshListView) act.findViewById(R.id.lv_list);
		top_ad = (ImageIndicatorView) act.findViewById(R.id.top_ad);
		
		tv_title.setOnClickListener(this);
		btn_left.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		if(getIntent()!=null && getIntent().getExtras()!=null){
			way = getIntent().getExtras().getString("way");
			tv_title.setText(getIntent().getExtras().getString("title"));
		}
		// The dialog is dismissed by the first list response, or by a failed category request.
		progressDialog = AppDialogUtil.showProgressDialog(act,
				act.getResources().getString(R.string.hint_get_data));
		getSubject();
		queryAD("3", top_ad);
		// Only the starting mode; each response in getChild or add sets the mode again.
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads the next page while the reported total is at least the next page number;
				// for example, with a total of 3, pageCount 3 still loads and pageCount 4 stops.
				if(page.getPage_total()>=pageCount){
					add();
				}
			}
		});
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up from the end of a loaded list loads the next page; otherwise page 1
				// is loaded again.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && childdata != null) {
					add();
					return;
				}
				// getChild resets to page 1 and builds a new adapter, so a pull from the start
				// shows only fresh first-page rows.
				getChild(precount);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_knowledge_left:
			ActivityManager.getAppManager().finishActivity();
			break;
		case R.id.tv_knowledge_title:
			// Without the categories (their request failed) there is no list to pop up.
			if (data == null) {
				break;
			}
			// The title's screen position places the popup below it: x is halved plus 13dp, and y
			// gets 42dp added. At density 2 with the title at (200, 100), the popup lands at (126,
			// 184) pixels.
			int[] location = new int[2];
			tv_title.getLocationOnScreen(location);
			// A new popup is built on each tap, with precount passed in so the current category is
			// highlighted.
			window = PopupWinUtil.createListPopup(act, data,
					onItemClickListener, precount);
			window.showAtLocation(tv_title, Gravity.NO_GRAVITY,
					location[0] / 2 + ScreenUtil.dip2px(act, 13),
					location[1] + ScreenUtil.dip2px(act, 42));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取模块列表
	 */
	private void getSubject() {
		HttpCallBack callBack = new HttpCallBack(act) {
			public void onOK(String response) {
				data = JSON.parseArray(response, GetCityOrKnowledge.class);
				// A fresh category list drops any earlier choice, so the list reloads for no
				// category.
				precount = -1;
				getChild(precount);
			}
			@Override
			public void onError(int errorNo, String strMsg) {
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(String strMsg) {
				progressDialog.dismiss();
			}
		};

		KnowledgeRequest.getKnowledgeType("Article.getListType", share
				.getString("open_id"), way, callBack);
	}
	
	/**
	 * 获取新闻列表
	 */
	private void getChild(int precount) {
		// Resetting the counter makes this call always fetch the first page.
		pageCount =1;
		HttpCallBack callBack = new HttpCallBack(act) {
			public void onOK(String response) {
				progressDialog.dismiss();
				// The response is a JSON object with a "page" object and a "list" array, parsed
				// separately.
				page = JSON.parseObject(JSON.parseObject(response).getString("page"), Page.class);
				childdata = JSON.parseArray(JSON.parseObject(response).getString("list"), Knowledge.class);
				// A new adapter over the freshly parsed list replaces the old one, dropping rows
				// from earlier pages.
				adaKnowledge = new ADA_Knowledge(act,childdata);
				lv_list.setAdapter(adaKnowledge);
				adaKnowledge.notifyDataSetChanged();
				// If page 1 is already the last page, only a pull from the start (reload) is
				// allowed; otherwise both pull directions are enabled, and pulling from the end
				// calls add.
				if (page.getPage_total() == pageCount) {
					lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					lv_list.setMode(PullToRefreshBase.Mode.BOTH);
				}
				pageCount++;
				lv_list.onRefreshComplete();
			}
			@Override
			public void onError(int errorNo, String strMsg) {
				progressDialog.dismiss();
				lv_list.onRefreshComplete();
			}
			@Override
			public void onFailure(String strMsg) {
				progressDialog.dismiss();
				lv_list.onRefreshComplete();
			}
		};
		KnowledgeRequest.getKnowledge("Article.getList", share
				.getString("open_id"), precount!=-1&&data!=null?data.get(precount).getId():null,way,pageCount, callBack);
	}
	

	/**
	 * 获取更多新闻
	 */
	private void add() {
		progressDialog.show();
		HttpCallBack callBack = new HttpCallBack(act) {
			public void onOK(String response) {
				progressDialog.dismiss();
				page = JSON.parseObject(JSON.parseObject(response).getString("page"), Page.class);
				// Appending to the adapter's own list lets notifyDataSetChanged show the new rows
				// without a new adapter.
				childdata.addAll(JSON.parseArray(JSON.parseObject(response).getString("list"), Knowledge.class));
				adaKnowledge.notifyDataSetChanged();
				// When the page just loaded is the last one, pulling from the end is turned off;
				// with a total of 3, this happens after page 3 loads.
				if (page.getPage_total() == pageCount) {
					lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				pageCount++;
				lv_list.onRefreshComplete();
			}
			@Override
			public void onError(int errorNo, String strMsg) {
				progressDialog.dismiss();
				lv_list.onRefreshComplete();
			}
			@Override
			public void onFailure(String strMsg) {
				progressDialog.dismiss();
				lv_list.onRefreshComplete();
			}
		};
		KnowledgeRequest.getKnowledge("Article.getList", share.getString("open_id"), precount!=-1?data.get(precount).getId():null,way,pageCount, callBack);
	}
	
	/**
	 * 查询广告
	 * @param type
	 * @param indicate_view
	 */
	private void queryAD(String type,final ImageIndicatorView indicate_view) {
		HttpCallBack callBack = new HttpCallBack(act) {
			@Override
			public void onOK(final String response) {
				
				// The banner is built from the ad list parsed out of the response.
				indicate_view.setupLayoutByDrawable(JSON.parseArray(response, AD.class));
				indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
					@Override
					public void OnItemClick(View view, int position) {
						Intent intent = new Intent();
						intent.putExtra("type", 1);
						// Each click parses the captured response again and takes the ad at the
						// clicked position, opening ACT_KnowledgeInfo with type 1 and that ad's
						// url and title.
						intent.putExtra("url", JSON.parseArray(response, AD.class).get(position).getUrl());
						intent.putExtra("title", JSON.parseArray(response, AD.class).get(position).getTitle());
						intent.setClass(act, ACT_KnowledgeInfo.class);
						act.startActivity(intent);
					}
				});
				indicate_view.setPoint(View.GONE);
				indicate_view.show();
				// 启动自动循环
				autoBrocastManager = new AutoPlayManager(indicate_view);
				autoBrocastManager.setBroadcastEnable(true);
				autoBrocastManager.setBroadCastTimes(5);
				autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
				autoBrocastManager.loop();
			}

			@Override
			public void onError(int errorNo, String strMsg) {
				// Ends any pull-to-refresh still showing its indicator.
				lv_list.onRefreshComplete();
			}

			@Override
			public void onFailure(String strMsg) {
			}
		};
		TestRequest.getAd("Common.getAd", type,
				share.getString("locationID"), callBack);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing if a request is pending when the screen closes.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
