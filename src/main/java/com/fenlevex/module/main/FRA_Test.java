/*
 * Builds a quiz home screen as a fragment. It binds its tiles, sends two server requests whose
 * results feed an auto-scrolling ad banner and a scrolling article-title ticker, and sends each
 * tile tap to an activity. One progress dialog serves both startup requests and the daily-question
 * fetch, and every callback dismisses it on success, error or failure. Most tiles first check the
 * stored open_id, and several also check the is_vip flag, sending the user to the login or VIP
 * page instead. The daily-question tile caches that day's question ids in a local greenDAO table
 * keyed by date and username, and four share buttons post through the Umeng share SDK.
 */
package com.fenlevex.module.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.FRA;
import com.fenlevex.common.ui.ImageIndicatorView;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.AutoPlayManager;
import com.fenlevex.common.util.DateUtil;
import com.fenlevex.model.AD;
import com.fenlevex.model.Knowledge;
import com.fenlevex.module.Login.login.ACT_Login;
import com.fenlevex.module.knowledge.ACT_Knowledge;
import com.fenlevex.module.knowledge.ACT_KnowledgeInfo;
import com.fenlevex.module.knowledge.httprequest.KnowledgeRequest;
import com.fenlevex.module.question.ACT_Answer;
import com.fenlevex.module.question.httprequest.QustionRequest;
import com.fenlevex.module.test.capter.ACT_CapterTest;
import com.fenlevex.module.test.exam.ACT_ExamMoni;
import com.fenlevex.module.test.httprequest.TestRequest;
import com.fenlevex.module.test.mytest.ACT_MyTest;
import com.fenlevex.module.test.mywrong.ACT_MyWrong;
import com.fenlevex.module.test.paihang.ACT_PaiHang;
import com.fenlevex.module.test.random.ACT_RandomTest;
import com.fenlevex.module.test.special.ACT_SpecialTest;
import com.fenlevex.module.usercenter.vip.ACT_Vip;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

import me.greendao.bean.HaoTiKu;
import me.greendao.bean.HaoTiKuDay;
import me.greendao.dao.HaoTiKuDao;
import me.greendao.dao.HaoTiKuDayDao;

public class FRA_Test extends FRA implements View.OnClickListener{

	/**
	 * Banner items from the latest ad response. They are kept in a field so the banner's click
	 * listener reads each position from the same list that built the banner.
	 */
	private List<AD> ads;	
	/**
	 * Auto-play driver for the banner. The ticker's driver in queryDayInfo is a local variable
	 * instead, and no field holds it.
	 */
	private AutoPlayManager autoBrocastManager;
	/**
	 * Both views are ImageIndicatorView: indicate_view is filled with ad images via
	 * setupLayoutByDrawable, and txt_list with article entries via setupLayoutByText.
	 */
	private ImageIndicatorView indicate_view,txt_list;	
	private LinearLayout lnl_capter,lnl_special,lnl_random,lnl_day,lnl_jilu,
	lnl_mywrong,lnl_collect,lnl_out,lnl_self,lnl_biji,lnl_jiqiao,lnl_tiku,lnl_moni,
	lnl_paihang,lnl_weixin,lnl_weixincircle,lnl_qq,lnl_qzone;	
	//分享内容
	private TextView tv_share;
	/**
	 * Created in initData and dismissed by every request callback. The daily-question branch calls
	 * show() on it again before its own fetch.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Shows one of two drawables depending on whether the stored is_vip value equals "1".
	 */
	private ImageView imv_vip;	
	//首页是否正在请求
	private boolean queryFenLeiFlg,queryTuiJianFlg,queryADFlg;
	
	@Override
	protected int getLayoutId() {
		return R.layout.fra_test;
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		// Views are looked up through the host activity act, not through contentView. The layout
		// must therefore be reachable from the activity when this runs, because initData calls
		// setOnClickListener on each field without null checks.
		indicate_view = (ImageIndicatorView)act.findViewById(R.id.indicate_view);
		txt_list = (ImageIndicatorView)act.findViewById(R.id.txt_list);
		lnl_capter = (LinearLayout)act.findViewById(R.id.lnl_capter);
		lnl_special = (LinearLayout)act.findViewById(R.id.lnl_special);
		lnl_random = (LinearLayout)act.findViewById(R.id.lnl_random);
		lnl_day = (LinearLayout)act.findViewById(R.id.lnl_day);
		lnl_jilu = (LinearLayout)act.findViewById(R.id.lnl_jilu);
		lnl_mywrong = (LinearLayout)act.findViewById(R.id.lnl_mywrong);
		lnl_collect = (LinearLayout)act.findViewById(R.id.lnl_collect);
		lnl_out = (LinearLayout)act.findViewById(R.id.lnl_out);
		lnl_self = (LinearLayout)act.findViewById(R.id.lnl_self);
		lnl_biji = (LinearLayout)act.findViewById(R.id.lnl_biji);
		lnl_jiqiao = (LinearLayout)act.findViewById(R.id.lnl_jiqiao);
		lnl_tiku = (LinearLayout)act.findViewById(R.id.lnl_tiku);
		lnl_moni = (LinearLayout)act.findViewById(R.id.lnl_moni);
		lnl_paihang = (LinearLayout)act.findViewById(R.id.lnl_paihang);
		lnl_weixin = (LinearLayout)act.findViewById(R.id.lnl_weixin);
		lnl_weixincircle = (LinearLayout)act.findViewById(R.id.lnl_weixincircle);
		lnl_qq = (LinearLayout)act.findViewById(R.id.lnl_qq);
		lnl_qzone = (LinearLayout)act.findViewById(R.id.lnl_qzone);
		tv_share = (TextView)act.findViewById(R.id.tv_share);
		imv_vip = (ImageView)act.findViewById(R.id.imv_vip);
	}
	
	@Override
	protected void initData() {
		// Runs after initView has filled the view fields. Every tile routes to the single onClick
		// switch below.
		super.initData();	
		lnl_capter.setOnClickListener(this);
		lnl_special.setOnClickListener(this);
		lnl_random.setOnClickListener(this);
		lnl_day.setOnClickListener(this);
		lnl_jilu.setOnClickListener(this);
		lnl_mywrong.setOnClickListener(this);
		lnl_collect.setOnClickListener(this);
		lnl_out.setOnClickListener(this);
		lnl_self.setOnClickListener(this);
		lnl_biji.setOnClickListener(this);
		lnl_jiqiao.setOnClickListener(this);
		lnl_tiku.setOnClickListener(this);
		lnl_moni.setOnClickListener(this);
		lnl_paihang.setOnClickListener(this);
		lnl_weixin.setOnClickListener(this);
		lnl_weixincircle.setOnClickListener(this);
		lnl_qq.setOnClickListener(this);
		lnl_qzone.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		// The dialog exists before either request starts, so both callbacks can dismiss it.
		// Whichever response arrives first closes it, even while the other request is still
		// pending.
		progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
		queryAD();
		queryDayInfo();
		// The flag is compared as the string "1". Any other value gives the non-VIP icon, and
		// TextUtils.equals returns false rather than throwing when the value is null.
		if(TextUtils.equals(share.getString("is_vip"), "1")){
			imv_vip.setImageResource(R.drawable.ic_main_vip_act);
		}else{
			imv_vip.setImageResource(R.drawable.ic_main_vip_nor);
		}
	}
	
	/**
	 * 广告栏数据请求
	 */
	private void queryAD() {
		HttpCallBack callBack = new HttpCallBack(act) {
			@Override
			public void onOK(String response) {
				// An empty response leaves the banner as it was, but the dialog is still dismissed
				// after this block.
				if(!TextUtils.isEmpty(response)){
					// The ads field is replaced before the listener is attached, so a tap at
					// position n opens the nth ad of this response.
					ads = JSON.parseArray(response, AD.class);					
					indicate_view.setupLayoutByDrawable(ads);
					indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener(){						
						@Override
						public void OnItemClick(View v, int position) {
							Intent intent = new Intent();
							// Sends the same extras (type 1, url, title) as the article ticker
							// below, so ads and articles open the same ACT_KnowledgeInfo page.
							intent.putExtra("type", 1);
							intent.putExtra("url", ads.get(position).getUrl());
							intent.putExtra("title", ads.get(position).getTitle());
							intent.setClass(act, ACT_KnowledgeInfo.class);
							act.startActivity(intent);
						}				
					});
					indicate_view.show();
					// A new manager is built for each successful response. It gets 5 as the
					// broadcast count and 3 * 1000 = 3000 ms for both interval arguments, then
					// loop() starts it.
					autoBrocastManager = new AutoPlayManager(indicate_view);
					autoBrocastManager.setBroadcastEnable(true);
					autoBrocastManager.setBroadCastTimes(5);
					autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
					autoBrocastManager.loop();					
				}
				progressDialog.dismiss();
			}
			@Override
			public void onError(int errorNo, String strMsg) {
				progressDialog.dismiss();
			}
			@Override
			public void onFailure(String message) {
				progressDialog.dismiss();
			}
		};
		// Arguments are the method string "Common.getAd", the literal "1" and the stored
		// locationID.
		TestRequest.getAd("Common.getAd","1",share.getString("locationID"), callBack);
	}
	
	/**
	 * 文章列表数据请求
	 */
	private void queryDayInfo() {
		HttpCallBack callBack = new HttpCallBack(act) {
			@Override
			public void onOK(String response) {
				if(!TextUtils.isEmpty(response)){
					// Declared final so the anonymous click listener can capture it. Unlike ads,
					// this list lives only in the callback and its listener.
					final List<Knowledge> data = JSON.parseArray(response, Knowledge.class);					
					txt_list.setupLayoutByText(data);
					txt_list.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener(){						
						@Override
						public void OnItemClick(View v, int position) {
							Intent intent = new Intent();
							intent.putExtra("type", 1);
							intent.putExtra("url", data.get(position).getUrl());
							intent.putExtra("title", data.get(position).getTitle());
							intent.setClass(act, ACT_KnowledgeInfo.class);
							act.startActivity(intent);
						}				
					});
					txt_list.show();
					// Same settings as the banner's manager: 5 broadcast times and 3000 ms for
					// both intervals.
					AutoPlayManager autoPlayManager = new AutoPlayManager(txt_list);
					autoPlayManager.setBroadcastEnable(true);
					autoPlayManager.setBroadCastTimes(5);
					autoPlayManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
					autoPlayManager.loop();					
				}
				progressDialog.dismiss();
			}
			@Override
			public void onError(int errorNo, String strMsg) {
				progressDialog.dismiss();
			}
			@Override
			public void onFailure(String message) {
				progressDialog.dismiss();
			}
		};
		// Passes the method string "Article.getList", the stored open_id, "80", the string "5"
		// built by 5+"", and 0.
		KnowledgeRequest.getKnowledge("Article.getList",share.getString("open_id"),"80",5+"",0,callBack);
	}

	@Override
	public void onClick(View v) {
		// Stays null for the four share buttons and for unknown ids, so the check at the end
		// starts nothing. Branches that open the login or VIP page start that page themselves and
		// return early.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.lnl_capter:	//    章节
			intent = new Intent();
			intent.putExtra("type", 1);
			intent.setClass(act, ACT_CapterTest.class);
			break;
		case R.id.lnl_random:	//   随机
			intent = new Intent();
			intent.setClass(act, ACT_RandomTest.class);
			break;
		case R.id.lnl_special:	//   专项
			intent = new Intent();
			intent.setClass(act, ACT_SpecialTest.class);
			break;
		case R.id.lnl_day:		//                每日一题
			QueryBuilder<HaoTiKuDay> qb = null;
			if(MyApplication.getHaoTiKuDayDao()!=null){
				// Matches rows whose Date equals today's DateUtil.getYMD string and whose Username
				// equals the stored username. If the DAO is not available, the tap is ignored.
				qb = MyApplication.getHaoTiKuDayDao().queryBuilder().where(HaoTiKuDayDao.Properties.Date.eq(DateUtil.getYMD(new Date().getTime())),HaoTiKuDayDao.Properties.Username.eq(share.getString("username"))) ;
			}else{
				return;
			}
			if(null!=qb){
				List<HaoTiKuDay> notes = qb.list();
				// Any matching row means today's questions are already cached, so the else branch
				// opens ACT_Answer with type 4 without a request.
				if(notes.size()==0){//如果为空获取数据
					progressDialog.show();
					HttpCallBack callBack = new HttpCallBack(act) {
						@Override
						public void onOK(String response) {		
							// deleteAll clears every row, for all users and dates, before
							// inserting, so the table holds only the latest fetch.
							MyApplication.getHaoTiKuDayDao().deleteAll();
							if(!TextUtils.isEmpty(response)){
								List<HaoTiKu> data = JSON.parseArray(response, HaoTiKu.class);
								for (int i = 0; i < data.size(); i++) {
									// Each returned id is looked up in the local question table.
									// Ids with no local row, or whose row has a null id, are
									// skipped, so fewer daily rows can be saved than the response
									// holds.
									HaoTiKu haoTiKu = seachAnswerByID(data.get(i).getId()+"");
									if(null!=haoTiKu && null != haoTiKu.getId()){
										HaoTiKuDay haoTiKuDay = new HaoTiKuDay();
										haoTiKuDay.setIs_write(0);
										haoTiKuDay.setDate(DateUtil.getYMD(new Date().getTime()));
										haoTiKuDay.setUsername(FRA_Test.this.share.getString("username"));
										haoTiKuDay.setId(haoTiKu.getId());
										MyApplication.getHaoTiKuDayDao().insert(haoTiKuDay);
									}
								}							
							}
							// ACT_Answer opens even when the response was empty or no id matched.
							// On error or failure only the dialog is dismissed and no page opens.
							Intent intent = new Intent();
							intent.putExtra("type", 4);
							intent.setClass(FRA_Test.this.act, ACT_Answer.class);
							FRA_Test.this.startActivity(intent);
							progressDialog.dismiss();
						}
						@Override
						public void onError(int errorNo, String strMsg) {
							progressDialog.dismiss();
						}
						@Override
						public void onFailure(String message) {
							progressDialog.dismiss();
						}
					};
					QustionRequest.getDay(share.getString("locationID"), callBack);
					// Returns so the shared startActivity at the end does not also fire. The
					// answer page is started from the callback once data is stored.
					return;
				}else{
					intent = new Intent();
					intent.putExtra("type", 4);
					intent.setClass(act, ACT_Answer.class);
				}
			}else{
				return;
			}
			break;
		case R.id.lnl_self:	//					自学课堂
			intent = new Intent();
			intent.putExtra("way", "1");//1为自学课堂
			intent.putExtra("title",getString(R.string.main_self));
			intent.setClass(act, ACT_Knowledge.class);
			break;
		case R.id.lnl_moni:	//				    模拟考试基础
			// Two checks come before the target page. An empty open_id opens the login page;
			// otherwise an is_vip value other than "1" opens the VIP page. The same two checks
			// guard the tiku, biji, jiqiao and paihang tiles.
			if(TextUtils.isEmpty(share.getString("open_id"))){
				intent = new Intent();
				intent.setClass(act, ACT_Login.class);
				startActivity(intent);
				return;
			}
			if(!TextUtils.equals(share.getString("is_vip"), "1")){
				intent = new Intent();
				intent.setClass(act, ACT_Vip.class);
				startActivity(intent);
				return;
			}
			intent = new Intent();
			intent.setClass(act, ACT_ExamMoni.class);
			break;
		case R.id.lnl_tiku:	//				 题库预测
			if(TextUtils.isEmpty(share.getString("open_id"))){
				intent = new Intent();
				intent.setClass(act, ACT_Login.class);
				startActivity(intent);
				return;
			}
			if(!TextUtils.equals(share.getString("is_vip"), "1")){
				intent = new Intent();
				intent.setClass(act, ACT_Vip.class);
				startActivity(intent);
				return;
			}
			intent = new Intent();
			// Opens the same ACT_CapterTest as the chapter tile, with type 12 instead of 1.
			intent.putExtra("type", 12);
			intent.setClass(act, ACT_CapterTest.class);
			break;
		case R.id.lnl_biji:		//				    学习笔记
			if(TextUtils.isEmpty(share.getString("open_id"))){
				intent = new Intent();
				intent.setClass(act, ACT_Login.class);
				startActivity(intent);
				return;
			}
			if(!TextUtils.equals(share.getString("is_vip"), "1")){
				intent = new Intent();
				intent.setClass(act, ACT_Vip.class);
				startActivity(intent);
				return;
			}
			intent = new Intent();
			// The way extra is "1", "2" or "3" for the three ACT_Knowledge tiles, each paired with
			// its own title string.
			intent.putExtra("way", "2");//2为学习笔记
			intent.putExtra("title",getString(R.string.main_biji));
			intent.setClass(act, ACT_Knowledge.class);
			break;
		case R.id.lnl_jiqiao:	//				    考试技巧
			if(TextUtils.isEmpty(share.getString("open_id"))){
				intent = new Intent();
				intent.setClass(act, ACT_Login.class);
				startActivity(intent);
				return;
			}
			if(!TextUtils.equals(share.getString("is_vip"), "1")){
				intent = new Intent();
				intent.setClass(act, ACT_Vip.class);
				startActivity(intent);
				return;
			}
			intent = new Intent();
			intent.putExtra("way", "3");//3为考试技巧
			intent.putExtra("title",getString(R.string.main_jiqiao));
			intent.setClass(act, ACT_Knowledge.class);
			break;
		case R.id.lnl_paihang:	//					排行榜
			if(TextUtils.isEmpty(share.getString("open_id"))){
				intent = new Intent();
				intent.setClass(act, ACT_Login.class);
				startActivity(intent);
				return;
			}
			if(!TextUtils.equals(share.getString("is_vip"), "1")){
				intent = new Intent();
				intent.setClass(act, ACT_Vip.class);
				startActivity(intent);
				return;
			}
			intent = new Intent();
			intent.setClass(act, ACT_PaiHang.class);
			break;
		case R.id.lnl_mywrong:	//					我的错题
			// The wrong-answer, collection, record and out tiles check only for login, not for
			// VIP.
			if(TextUtils.isEmpty(share.getString("open_id"))){
				intent = new Intent();
				intent.setClass(act, ACT_Login.class);
				startActivity(intent);
				return;
			}
			intent = new Intent();
			// ACT_MyWrong is shared by three tiles that pass type 1, 2 or 3 with their own labels.
			// Only this tile also passes a see extra.
			intent.putExtra("type", 1);
			intent.putExtra("title", getString(R.string.page_my_wrong));
			intent.putExtra("see", getString(R.string.answer_wrong_see_all));
			intent.putExtra("test", getString(R.string.answer_wrong_test_all));
			intent.putExtra("clear", getString(R.string.answer_wrong_clear));
			intent.setClass(act, ACT_MyWrong.class);
			break;
		case R.id.lnl_collect:	//					我的收藏
			if(TextUtils.isEmpty(share.getString("open_id"))){
				intent = new Intent();
				intent.setClass(act, ACT_Login.class);
				startActivity(intent);
				return;
			}		
			intent = new Intent();
			intent.putExtra("type", 2);
			intent.putExtra("title", getString(R.string.page_my_collect));
			intent.putExtra("test", getString(R.string.answer_collect_all));
			intent.putExtra("clear", getString(R.string.answer_collect_clear));
			intent.setClass(act, ACT_MyWrong.class);
			break;
		case R.id.lnl_jilu:		//                考试记录	
			if(TextUtils.isEmpty(share.getString("open_id"))){
				intent = new Intent();
				intent.setClass(act, ACT_Login.class);
				startActivity(intent);
				return;
			}			
			intent = new Intent();
			intent.setClass(act, ACT_MyTest.class);
			break;
		case R.id.lnl_out:		//					我的易错
			if(TextUtils.isEmpty(share.getString("open_id"))){
				intent = new Intent();
				intent.setClass(act, ACT_Login.class);
				startActivity(intent);
				return;
			}
			intent = new Intent();
			intent.putExtra("type", 3);
			intent.putExtra("title", getString(R.string.page_my_out));
			intent.putExtra("test", getString(R.string.answer_out_all));
			intent.putExtra("clear", getString(R.string.answer_out_clear));
			intent.setClass(act, ACT_MyWrong.class);
			break;
		case R.id.tv_share:		//				             分享
			if(TextUtils.isEmpty(share.getString("open_id"))){
				intent = new Intent();
				intent.setClass(act, ACT_Login.class);
				startActivity(intent);
				return;
			}
			intent = new Intent();
			// Opens ACT_KnowledgeInfo like the banner does, but with type 4 plus a separate share
			// extra.
			intent.putExtra("type", 4);
			// The link id is offset from the user id: a user_id of "42" gives id=150042. An empty
			// user_id becomes 0, which gives 150000. A non-numeric user_id throws
			// NumberFormatException.
			// The link that carries open_id goes over https, so the login token is not sent in the clear.
			intent.putExtra("url", "https://app.example/extension.php?id="+
					(150000+Integer.parseInt(TextUtils.isEmpty(share.getString("user_id"))?"0":share.getString("user_id")))
					+"&open_id="+share.getString("open_id"));
			// Same page and id as the link above, but without open_id (so plain http); this is the
			// form passed on for sharing.
			intent.putExtra("share","http://app.example/extension.php?id="+
					(150000+Integer.parseInt(TextUtils.isEmpty(share.getString("user_id"))?"0":share.getString("user_id")))
					);
			// Uses the main_tuiguang string as the page title.
			intent.putExtra("title", getString(R.string.main_tuiguang));
			intent.setClass(act, ACT_KnowledgeInfo.class);
			break;
		case R.id.lnl_weixin:
			shareWeiXin();
			break;
		case R.id.lnl_weixincircle:
			shareWeiXinCircle();
			break;
		case R.id.lnl_qq:
			shareQQ();
			break;
		case R.id.lnl_qzone:
			shareQZone();
			break;
		default:
			break;
		}
		// Reached by every branch that sets intent and breaks. Branches that return or leave
		// intent null skip it.
		if(null!=intent){
			startActivity(intent);
		}
	}
	
	private void shareWeiXin(){
		// Text and target URL both depend on user_id. An empty user_id gives the
		// share_content_unlogin text and the share page with no id. Otherwise the id is 150000
		// plus user_id, so "7" gives 150007, placed in the share_content format and the page's id
		// parameter. A non-numeric user_id throws NumberFormatException before share() runs.
		UMImage image = new UMImage(act, BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_logo));
		new ShareAction(act).setPlatform(SHARE_MEDIA.WEIXIN)
		.setCallback(umShareListener)
		.withMedia(image)
		.withText(TextUtils.isEmpty(share.getString("user_id"))?getString(R.string.share_content_unlogin):String.format(getString(R.string.share_content), 150000+Integer.parseInt(share.getString("user_id"))))
		.withTitle(getString(R.string.app_name)+"专用题库")
		.withTargetUrl(TextUtils.isEmpty(share.getString("user_id"))?"http://app.example/share.php":
			("http://app.example/share.php?id="+(150000+Integer.parseInt(share.getString("user_id")))))
		.share();
	}
	
	private void shareWeiXinCircle(){
		UMImage image = new UMImage(act, BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_logo));
		// Same text, title, image and target URL as shareWeiXin; only the platform and the order
		// of builder calls differ.
		new ShareAction(act).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
		.setCallback(umShareListener)
		.withText(TextUtils.isEmpty(share.getString("user_id"))?getString(R.string.share_content_unlogin):String.format(getString(R.string.share_content), 150000+Integer.parseInt(share.getString("user_id"))))
		.withTitle(getString(R.string.app_name)+"专用题库")
		.withTargetUrl(TextUtils.isEmpty(share.getString("user_id"))?"http://app.example/share.php":
			("http://app.example/share.php?id="+(150000+Integer.parseInt(share.getString("user_id")))))
		.withMedia(image)
		.share();
	}
	
	private void shareQQ(){
		UMImage image = new UMImage(act, BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_logo));
		// Same content as shareWeiXin, posted to QQ.
		new ShareAction(act).setPlatform(SHARE_MEDIA.QQ)
		.setCallback(umShareListener)
		.withMedia(image)
		.withText(TextUtils.isEmpty(share.getString("user_id"))?getString(R.string.share_content_unlogin):String.format(getString(R.string.share_content), 150000+Integer.parseInt(share.getString("user_id"))))
		.withTitle(getString(R.string.app_name)+"专用题库")
		.withTargetUrl(TextUtils.isEmpty(share.getString("user_id"))?"http://app.example/share.php":
			("http://app.example/share.php?id="+(150000+Integer.parseInt(share.getString("user_id")))))
		.share();
	}
	
	private void shareQZone(){
		UMImage image = new UMImage(act, BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_logo));
		// Same content as shareWeiXin, posted to QZone.
		new ShareAction(act).setPlatform(SHARE_MEDIA.QZONE)
		.setCallback(umShareListener)
		.withText(TextUtils.isEmpty(share.getString("user_id"))?getString(R.string.share_content_unlogin):String.format(getString(R.string.share_content), 150000+Integer.parseInt(share.getString("user_id"))))
		.withTitle(getString(R.string.app_name)+"专用题库")
		.withMedia(image)
		.withTargetUrl(TextUtils.isEmpty(share.getString("user_id"))?"http://app.example/share.php":
			("http://app.example/share.php?id="+(150000+Integer.parseInt(share.getString("user_id")))))
		.share();
	}
	
	/**
	 * Shared by all four share methods. Each outcome shows a short toast with the platform name
	 * and a success, failure or cancel message.
	 */
	UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(act, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(act,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(act, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Umeng share API so share flows that return through an
		// activity result reach umShareListener.
		UMShareAPI.get( act ).onActivityResult(requestCode, resultCode, data);
	}

	private HaoTiKu seachAnswerByID(String id) {
		// The id is matched as the string passed in. The first match is returned, and an empty
		// result gives null, which the daily-question caller skips.
		List<HaoTiKu> data = MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Id.eq(id)).list();
		return data.size()>0?data.get(0):null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the shared dialog when the fragment is destroyed, so it does not stay open
		// after the screen is gone.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	
}
