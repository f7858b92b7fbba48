/*
 * Shows a swipeable set of exam questions fetched from the server, one ViewPager page per
 * question, with an ad banner on top and a bottom bar for collecting, excluding and showing the
 * analysis. getAnswer inflates every page at once and files each page's widgets into parallel
 * lists that share the page index, so the pager position picks a question, its views and its
 * adapter. Each of queryAD, getAnswer, setCollection, removeCollection and setExclude sends a
 * request and acts only in its onOK callback; every onFailure and onError is empty. setCollect
 * redraws the collect button from the current answer's is_collection flag after loads, swipes and
 * toggles.
 */
package com.fenlevex.module.question;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.ui.ImageIndicatorView;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.AutoPlayManager;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.model.AD;
import com.fenlevex.model.Answer;
import com.fenlevex.model.TopicInfo;
import com.fenlevex.module.question.adapter.ADA_Answer1;
import com.fenlevex.module.question.adapter.ADA_AnswerPage1;
import com.fenlevex.module.question.httprequest.QustionRequest;
import com.fenlevex.module.test.httprequest.TestRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ACT_Answer1 extends ACT implements View.OnClickListener {

	/**
	 * Inflated page views in question order; this is the list the pager adapter shows.
	 */
	private List<View> viewList;
	/**
	 * Analysis panel of each page, shown or hidden by the help button.
	 */
	private List<LinearLayout> analysis;
	
	private Button btn_top_ad;
	private ViewPager vp_answer;
	private RelativeLayout rlt_top_ad;
	private LinearLayout lnl_select, lnl_help, lnl_collect, lnl_setting, lnl_out;
	private Button btn_left;
	private TextView tv_num;
	/**
	 * Questions parsed from the server's "list" field; stays null until getAnswer's reply arrives,
	 * which the click handlers and setCollect check for.
	 */
	private List<Answer> answers;
	private ADA_AnswerPage1 pageAda;
	/**
	 * app and gid come from the launching intent and are sent with the question request; total is
	 * the count the server reports.
	 */
	private String app,gid,total;
	private ImageIndicatorView indicate_view;
	
	private AutoPlayManager autoBrocastManager;
	private List<AD> ads;
	private List<TopicInfo> topicInfos;
	
	private ImageView imv_collect;
	private TextView tv_collect;
	
	/**
	 * Question and analysis text views of each page, kept so a page's text size can be set again
	 * when it is shown.
	 */
	private List<TextView> question;
	private List<TextView> ansysis_title;
	private List<TextView> ansysis_answer;
	private List<TextView> ansysis_content;
	/**
	 * Option adapter of each page, at the same index as its view.
	 */
	private List<ADA_Answer1> answerAdA;

	
	/**
	 * Letters for option numbers 1 to 6, read by getAnalysisAnswer.
	 */
	private String[] analysisAnswer = {"A","B","C","D","E","F"};
	
	
	private int size;
	
	/**
	 * Icon per question type, read as types[type - 1]: type 1 gets the first icon, 2 the second, 3
	 * the third, so the type must be 1 to 3.
	 */
	private int[] types = {R.drawable.ic_answer_radio,R.drawable.ic_answer_checkbox,R.drawable.ic_answer_panduan};
	// the two fixed options of a true/false question (type 3)
	private String[] panduan = {"正确", "错误"};
	@Override
	protected int getViewByID() {
		return R.layout.act_answer;
	}
	@Override
	protected void initView() {
		super.initView();
		vp_answer = (ViewPager)act.findViewById(R.id.vp_answer);
		rlt_top_ad = (RelativeLayout) act.findViewById(R.id.rlt_top_ad);
		btn_top_ad = (Button) act.findViewById(R.id.btn_top_ad);
		lnl_help = (LinearLayout) act.findViewById(R.id.lnl_help);
		lnl_collect = (LinearLayout) act.findViewById(R.id.lnl_collect);
		lnl_setting = (LinearLayout) act.findViewById(R.id.lnl_setting);
		lnl_out = (LinearLayout) act.findViewById(R.id.lnl_out);
		lnl_select = (LinearLayout) act.findViewById(R.id.lnl_select);
		btn_left = (Button )act.findViewById(R.id.btn_left);
		tv_num = (TextView) act.findViewById(R.id.tv_num);
		indicate_view = (ImageIndicatorView) act.findViewById(R.id.top_ad);
		imv_collect = (ImageView) act.findViewById(R.id.imv_collect);
		tv_collect = (TextView) act.findViewById(R.id.tv_collect);
		
		btn_top_ad.setOnClickListener(this);
		lnl_help.setOnClickListener(this);
		lnl_collect.setOnClickListener(this);
		lnl_setting.setOnClickListener(this);
		lnl_select.setOnClickListener(this);
		lnl_out.setOnClickListener(this);
		
		btn_left.setOnClickListener(this);
		
		vp_answer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Counter shows the 1-based position over the current page count, e.g. third of 20
				// pages gives "3/20".
				tv_num.setText((vp_answer.getCurrentItem()+1)+"/"+viewList.size());
				// The size is read again on each page change, so a new answer_size setting reaches
				// each page as it is shown.
				question.get(position).setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
				ansysis_title.get(position).setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
				ansysis_answer.get(position).setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
				ansysis_content.get(position).setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
				// redraws the options of the page now shown
				if(position < answerAdA.size()){
					answerAdA.get(position).notifyDataSetChanged();
				}
				setCollect();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	@Override
	protected void initData() {
		super.initData();
		// size is assigned but never read.
		size = 34;
		viewList = new ArrayList<View>();
		analysis = new ArrayList<LinearLayout>();
		question = new ArrayList<TextView>();
		answerAdA = new ArrayList<ADA_Answer1>();
		ansysis_title = new ArrayList<TextView>();
		ansysis_answer = new ArrayList<TextView>();
		ansysis_content = new ArrayList<TextView>();
		queryAD();
		if(getIntent()!=null && getIntent().getExtras() != null){
			app = getIntent().getExtras().getString("app");
			gid = getIntent().getExtras().getString("gid");
			getAnswer();
		}
		
	}
	
	// puts the question type icon in front of the question text
	private void getContent(CharSequence content, int image, TextView tv_question) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        Drawable drawable = getResources().getDrawable(image);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
        // The span covers only the first character, so the caller prepends two spaces: the icon
        // replaces the first and the second keeps it off the title.
        builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_question.setText(builder);
        tv_question.setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
    }
	
	/**
	 * Maps a 1-based option number to its letter, e.g. 1 gives "A" and 3 gives "C"; the number
	 * must be 1 to 6 for the array.
	 */
	private String getAnalysisAnswer(int value){
		return analysisAnswer[value-1];
	}
	
	/**
	 * Loads the questions for app and gid, builds every page, then asks for the topic info of the
	 * same gid.
	 */
	private void getAnswer(){
		HttpCallBack callBack = new HttpCallBack(act) {
			
			@Override
			public void onOK(String answer) {
				// The reply is a JSON object whose "list" holds the questions and whose "total"
				// holds the count read after the loop.
				answers = JSON.parseArray(JSON.parseObject(answer).getString("list"), Answer.class);
				
			    getLayoutInflater();
				LayoutInflater lf = LayoutInflater.from(act);
				// Every list add in this loop happens once per question, in the same order, which
				// keeps index i pointing at question i in all the per-page lists.
				for(int i=0; i<answers.size();i++){
					View view = lf.inflate(R.layout.item_answer_body,null);
					final TextView tv_question = (TextView)view.findViewById(R.id.tv_question);
					final ListView lv_answer_item = (ListView)view.findViewById(R.id.lv_answer_item);
					TextView tv_analysis_answer = (TextView)view.findViewById(R.id.tv_analysis_answer);
					TextView tv_analysis_answer_title = (TextView)view.findViewById(R.id.tv_analysis_answer_title);
					TextView tv_analysis_content = (TextView)view.findViewById(R.id.tv_analysis_content);
					LinearLayout lnl_analysis = (LinearLayout) view.findViewById(R.id.lnl_analysis);
					Button btn_answer_finish = (Button)view.findViewById(R.id.btn_answer_finish);
					ImageIndicatorView imv_ansysis_ad = (ImageIndicatorView) view.findViewById(R.id.imv_ansysis_ad);
					final ImageView imv_answer = (ImageView) view.findViewById(R.id.imv_answer);
					
					analysis.add(lnl_analysis);
					
					// Only type 2 pages show the finish button.
					if(answers.get(i).getType() == 2){
						btn_answer_finish.setVisibility(View.VISIBLE);
					}
					getContent(new StringBuilder("  ").append(answers.get(i).getTitle()).toString(),types[answers.get(i).getType()-1],tv_question);
					// The stored result is comma-separated option numbers, e.g. "1,3", which the
					// loop below turns into "A,C".
					String[] values = answers.get(i).getResult().split(",");
					String value = "";
					for(int j=0;j<values.length;j++){
						if(j==0){
							value = getAnalysisAnswer(Integer.parseInt(values[j]));
						}else{
							value+=","+getAnalysisAnswer(Integer.parseInt(values[j]));
						}
					}
					tv_analysis_answer.setText(value);
					tv_analysis_content.setText(answers.get(i).getAnalysis());
					tv_analysis_answer_title.setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
					tv_analysis_answer.setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
					tv_analysis_content.setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
					// the page's analysis ad is the one picture of its indicator view
					imv_ansysis_ad.setupLayoutByDrawable(Arrays.asList(answers.get(i).getAd()));
					imv_ansysis_ad.show();
					if(!TextUtils.isEmpty(answers.get(i).getThumb())){
						imv_answer.setVisibility(View.VISIBLE);
						imageLoader.setCircleImageByUrl(imv_answer, answers.get(i).getThumb(),0);						
					}
					question.add(tv_question);
					ansysis_title.add(tv_analysis_answer_title);
					ansysis_answer.add(tv_analysis_answer);
					ansysis_content.add(tv_analysis_content);
					// Type 3 pages always get the two fixed panduan options; other types split the
					// option string at each "[!@]" marker, with the brackets escaped because split
					// takes a regex.
					ADA_Answer1 answerAda = new ADA_Answer1(act, answers.get(i).getType() != 3 ? answers.get(i).getOption().split("\\[!@\\]") : panduan, answers.get(i).getResult(), answers.get(i).getType(), lnl_analysis, vp_answer, answers.size(), btn_answer_finish, answers.get(i).getId());
					lv_answer_item.setAdapter(answerAda);
					answerAdA.add(answerAda);
					ScreenUtil.setListViewHeightBasedOnChildren(lv_answer_item);
					viewList.add(view);
				}
				// The pager adapter is set only after all pages exist, so the first page shown is
				// already complete.
				pageAda = new ADA_AnswerPage1(act, viewList);
				vp_answer.setAdapter(pageAda);
				// The counter starts from the server's total, while later page changes show
				// viewList.size().
				total = JSON.parseObject(answer).getString("total");
				tv_num.setText((vp_answer.getCurrentItem()+1)+"/"+total);
				setCollect();
				// The second request starts only once the questions have loaded, with the same
				// gid.
				HttpCallBack getNum = new HttpCallBack(act) {
					
					@Override
					public void onOK(String response) {
						topicInfos = JSON.parseArray(JSON.parseObject(response).getString("list"), TopicInfo.class);						
					}
					
					@Override
					public void onFailure(String error) {
						
					}
					
					@Override
					public void onError(int statusCode, String message) {
						
					}
				};
				// The topic info is only stored in topicInfos; nothing reads it.
				QustionRequest.getAnswer("Exam.getTopicInfo", gid,share.getString("locationID"),share.getString("open_id"),getNum);
			}
			
			@Override
			public void onFailure(String error) {
				
			}
			
			@Override
			public void onError(int statusCode, String message) {
				
			}
		};
		QustionRequest.getAnswer(app, gid,share.getString("locationID"),share.getString("open_id"), callBack);
	}
	
	private void setCollection(){
		// The question is taken when the user taps, so a swipe during the request changes nothing.
		final Answer item = answers.get(vp_answer.getCurrentItem());
		HttpCallBack httpCallBack = new HttpCallBack(act) {
			
			@Override
			public void onOK(String response) {
				item.setIs_collection(1);
				setCollect();
				AppDialogUtil.toastImage(act, R.drawable.ic_answer_collect_success);
			}
			
			@Override
			public void onFailure(String error) {
				
			}
			
			@Override
			public void onError(int statusCode, String message) {
				
			}
		};
		QustionRequest.setOrRemoveCollectionOrExclude("Exam.setCollection", item.getId(),share.getString("open_id"), httpCallBack);
	}
	
	private void removeCollection(){
		// Like setCollection, this clears the flag of the question tapped.
		final Answer item = answers.get(vp_answer.getCurrentItem());
		HttpCallBack httpCallBack = new HttpCallBack(act) {
			
			@Override
			public void onOK(String response) {
				item.setIs_collection(0);
				setCollect();
				AppDialogUtil.toastImage(act, R.drawable.ic_answer_collect_cancel);
				
			}
			
			@Override
			public void onFailure(String error) {
				
			}
			
			@Override
			public void onError(int statusCode, String message) {
				
			}
		};
		QustionRequest.setOrRemoveCollectionOrExclude("User.removeCollection", item.getId(),share.getString("open_id"), httpCallBack);
	}
	
	/**
	 * Fetches the banner ads for the top of the screen with position "3" and the stored
	 * locationID.
	 */
	private void queryAD(){
		HttpCallBack callBack = new HttpCallBack(act) {
			
			@Override
			public void onOK(String response) {
				ads = JSON.parseArray(response, AD.class);
				indicate_view.setupLayoutByDrawable(ads);
			    indicate_view.setPoint(View.GONE);
			    indicate_view.show();
			    
			    // The banner auto-plays only after the ads are in it, with a 3 second interval for
			    // both timing values.
			    autoBrocastManager = new AutoPlayManager(indicate_view);
			    autoBrocastManager.setBroadcastEnable(true);
			    autoBrocastManager.setBroadCastTimes(5);// loop times
			    autoBrocastManager.setBroadcastTimeIntevel(3 * 1000L, 3 * 1000L);
			    autoBrocastManager.loop();
			}
			
			@Override
			public void onFailure(String error) {
				
			}
			
			@Override
			public void onError(int statusCode, String message) {
				
			}
		};
		TestRequest.getAd("Common.getAd", "3", share.getString("locationID"), callBack);
	}
	
	/**
	 * Asks the server to exclude the current question; on success the page is taken out locally.
	 */
	private void setExclude(){
		HttpCallBack httpCallBack = new HttpCallBack(act) {
			
			@Override
			public void onOK(String response) {
				AppDialogUtil.toastImage(act, R.drawable.ic_answer_out_success);
				// Every per-page list drops the page, so they stay aligned.
				int page = vp_answer.getCurrentItem();
				viewList.remove(page);
				analysis.remove(page);
				answers.remove(page);
				question.remove(page);
				ansysis_title.remove(page);
				ansysis_answer.remove(page);
				ansysis_content.remove(page);
				answerAdA.remove(page);
				// A new adapter is built on the shortened list so the pager drops the removed
				// page.
				pageAda = new ADA_AnswerPage1(act, viewList);
				vp_answer.setAdapter(pageAda);
			}
			
			@Override
			public void onFailure(String error) {
				
			}
			
			@Override
			public void onError(int statusCode, String message) {
				
			}
		};
		// The question id is read at tap time, while the page removed in onOK is the one current
		// when the reply arrives.
		QustionRequest.setOrRemoveCollectionOrExclude("Exam.setExclude", answers.get(vp_answer.getCurrentItem()).getId(),share.getString("open_id"), httpCallBack);
	}
	@Override
	public void onClick(View v) {
		// The collect, out and help cases read answers.get(currentItem), so each first checks that
		// questions have loaded and the list is not empty.
		switch(v.getId()){
		case R.id.btn_top_ad:
			rlt_top_ad.setVisibility(View.GONE);
			break;
		case R.id.btn_left:
			ActivityManager.getAppManager().finishActivity();
			break;
		case R.id.lnl_collect:
			// One button toggles: is_collection 0 sends a collect request, any other value sends a
			// remove request.
			if(answers!=null && answers.size()>0){
				if(answers.get(vp_answer.getCurrentItem()).getIs_collection() == 0){
					setCollection();
				}else{
					removeCollection();
				}
			}
			break;
		case R.id.lnl_out:
			// Excluding needs a stored open_id; without one only a login prompt toast is shown and
			// nothing is sent.
			if(TextUtils.isEmpty(share.getString("open_id"))){
				AppDialogUtil.toastString(act, "请先登录");
			}else if(answers!=null && answers.size()>0){
				setExclude();
			}
			break;
		case R.id.lnl_help:
			// Help flips the current page's analysis panel between GONE and VISIBLE.
			if(answers!=null && answers.size()>0)
				if(analysis.get(vp_answer.getCurrentItem()).getVisibility() == View.GONE){
					analysis.get(vp_answer.getCurrentItem()).setVisibility(View.VISIBLE);				
				}else{
					analysis.get(vp_answer.getCurrentItem()).setVisibility(View.GONE);
				}
			break;
		// The setting button is wired to the listener but has no action.
		case R.id.lnl_setting:
			break;
		}
	}
	
	/**
	 * Shows the collected or not collected icon and label for the current page's question; it
	 * returns early while answers is unset or empty, such as on page changes before the list
	 * loads.
	 */
	private void setCollect(){
		if(answers == null || answers.isEmpty()){
			return;
		}
		if(answers.get(vp_answer.getCurrentItem()).getIs_collection() == 0){
			imv_collect.setImageResource(R.drawable.ic_answer_collect);
			tv_collect.setText(act.getResources().getString(R.string.answer_collect));
			
		}else{
			imv_collect.setImageResource(R.drawable.ic_answer_collect_finish);
			tv_collect.setText(act.getResources().getString(R.string.answer_collect_finish));
		}
	}
	
	
}
