/*
 * Runs the user-center screen. It fills the header (nickname, phone, avatar, location) from the
 * shared preference store. When an open_id is stored, it refreshes that header from the server.
 * Each tappable row goes to a login screen or a feature screen, and most rows send a user with no
 * open_id to login first. Login and profile screens are started for a result, and onActivityResult
 * repaints the header from the preferences they leave. One progressDialog field is shared by the
 * profile refresh, the page-URL lookups and the question download, and each callback dismisses
 * whatever dialog the field holds when it runs.
 */
package com.fenlevex.module.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.FRA;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.Des2;
import com.fenlevex.model.UserInfo;
import com.fenlevex.module.Login.httprequest.LoginHttpRequest;
import com.fenlevex.module.Login.location.ACT_GetLocation;
import com.fenlevex.module.Login.login.ACT_Login;
import com.fenlevex.module.Login.register.ACT_SetGroup;
import com.fenlevex.module.knowledge.ACT_Knowledge;
import com.fenlevex.module.knowledge.ACT_KnowledgeInfo;
import com.fenlevex.module.usercenter.ACT_UserInfo;
import com.fenlevex.module.usercenter.httprequest.Request;
import com.fenlevex.module.usercenter.info.ACT_InfoPush;
import com.fenlevex.module.usercenter.time.ACT_ExamLast;
import com.fenlevex.module.usercenter.time.ACT_ExamTime;
import com.fenlevex.module.usercenter.verupdate.ACT_VerUpdate;
import com.fenlevex.module.usercenter.vip.ACT_VipBuy;
import com.loopj.android.http.RequestParams;

import me.greendao.bean.HaoTiKu;

/**
 * 类功能：个人中心页面
 */

public class FRA_UserCenter extends FRA implements View.OnClickListener{
    private LinearLayout lnl_selfinfo,lnl_local;
    private ImageView imv_head;
    private TextView tv_name,tv_tel;
    private TextView tv_vip,tv_local,tv_kemu,tv_time,tv_help,tv_about,tv_ad,tv_tongzhi,tv_update,tv_shuju_update;
    /**
     * Shared by every request on this screen. A later request may replace it, so a callback
     * dismisses the dialog stored at the moment it runs, and onDestroy dismisses the last one.
     */
    private ProgressDialog progressDialog;

    /**
     * Request codes for screens started for a result; onActivityResult repaints the header only
     * for these two codes.
     */
    final int CONTANT_LOGIN = 1000;
    final int CONTANT_USERINFO = 1010;

    @Override
    protected int getLayoutId() {
        return R.layout.fra_user_center;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        // The views are found through the host activity rather than contentView, so these ids must
        // be unique across the whole activity view tree.
        lnl_selfinfo = (LinearLayout)act.findViewById(R.id.lnl_selfinfo);
        lnl_local = (LinearLayout)act.findViewById(R.id.lnl_local);

        imv_head = (ImageView)act.findViewById(R.id.imv_head);
        tv_name = (TextView)act.findViewById(R.id.tv_name);
        tv_tel = (TextView)act.findViewById(R.id.tv_tel);
        tv_vip = (TextView)act.findViewById(R.id.tv_vip);
        tv_local = (TextView)act.findViewById(R.id.tv_local);
        tv_kemu = (TextView)act.findViewById(R.id.tv_kemu);
        tv_time = (TextView)act.findViewById(R.id.tv_time);
        tv_help = (TextView)act.findViewById(R.id.tv_help);
        tv_about = (TextView)act.findViewById(R.id.tv_about);
        tv_ad = (TextView)act.findViewById(R.id.tv_ad);
        tv_tongzhi = (TextView)act.findViewById(R.id.tv_tongzhi);
        tv_update = (TextView)act.findViewById(R.id.tv_update);
        tv_shuju_update = (TextView)act.findViewById(R.id.tv_shuju_update);
    }

    @Override
    protected void initData() {
        super.initData();

        // Every row shares the single onClick below, which picks the action from the view id.
        lnl_selfinfo.setOnClickListener(this);
        tv_vip.setOnClickListener(this);
        lnl_local.setOnClickListener(this);
        tv_kemu.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_ad.setOnClickListener(this);
        tv_tongzhi.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_shuju_update.setOnClickListener(this);

        // The header is painted from cached preferences first, so the screen shows something
        // before any network answer arrives.
        tv_local.setText(share.getString("locationName"));
        // An empty open_id counts as not logged in: the header keeps its layout defaults and no
        // profile request is sent.
        if (!TextUtils.isEmpty(share.getString("open_id"))){
            tv_tel.setText("手机号码："+share.getString("username"));
            // An empty stored nickname falls back to the fixed "昵称" placeholder.
            tv_name.setText(TextUtils.isEmpty(share.getString("user_nick_name")) ? "昵称":share.getString("user_nick_name"));
            if (!TextUtils.isEmpty(share.getString("user_head"))){
                imageLoader.setCircleImageByUrl(imv_head,share.getString("user_head"),6);
            }
            tv_tel.setTextColor(act.getResources().getColor(R.color.guide_black));
            // The dialog is created here for the profile request and stays in the shared field
            // after this request finishes.
            progressDialog = AppDialogUtil.showProgressDialog(act,act.getResources().getString(R.string.hint_get_data));
            HttpCallBack callBack = new HttpCallBack(act) {
                @Override
                public void onOK(String response) {
                    // The server profile is written into the same preference keys the header
                    // reads, so the screen, onActivityResult and other screens all see the
                    // refreshed values.
                    UserInfo userInfo = JSON.parseObject(response,UserInfo.class);

                    share.putString("username", userInfo.getMobile());
                    share.putString("user_name", userInfo.getUsername());
                    share.putString("user_nick_name", userInfo.getNicename());
                    share.putString("user_head", userInfo.getAvatar());
                    share.putString("user_mail", userInfo.getEmail());
                    // The city id is stored under the literal key string on this line, so any
                    // reader must use exactly the same string.
                    share.putInt("http://sd.haotiku.com/app/index.php?app=Common.getCity", userInfo.getCity_id());
                    share.putInt("group", userInfo.getGroup_id());
                    share.putString("is_vip", userInfo.getIs_vip());

                    // Re-checked because the request is asynchronous; if open_id was cleared while
                    // it was in flight, the header is left untouched.
                    if (!TextUtils.isEmpty(share.getString("open_id"))) {//已经登录取缓存信息

                        tv_tel.setText("手机号码：" + share.getString("username"));
                        tv_name.setText(TextUtils.isEmpty(share.getString("user_nick_name")) ? "昵称" : share.getString("user_nick_name"));
                        if (!TextUtils.isEmpty(share.getString("user_head"))) {
                            imageLoader.setCircleImageByUrl(imv_head, share.getString("user_head"), 6);
                        }
                        tv_tel.setTextColor(act.getResources().getColor(R.color.guide_black));
                    }
                    progressDialog.dismiss();
                }
                @Override
                public void onError(int statusCode, String message) {
                    // Only for status 1005 does the header switch to the logged-out prompt. The
                    // stored preferences are not cleared here, so the next repaint from
                    // preferences can show the old profile again.
                    if (statusCode==1005){
                        tv_tel.setText(getString(R.string.user_center_login_info));
                        tv_name.setText(getString(R.string.user_center_login));
                        imv_head.setImageResource(R.drawable.ic_usercenter_login_nor);
                        tv_tel.setTextColor(act.getResources().getColor(R.color.user_centeract));
                    }
                    progressDialog.dismiss();
                }
                @Override
                public void onFailure(String error) {
                    progressDialog.dismiss();
                }
            };
            // Sends the stored open_id with the User.getUserInfo action; the callbacks above run
            // when the answer arrives.
            LoginHttpRequest.getUserInfo("User.getUserInfo", share.getString("open_id"), callBack);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lnl_selfinfo:
                if (TextUtils.isEmpty(share.getString("open_id"))) {//还没有登录
                    intent = new Intent();
                    intent.setClass(act, ACT_Login.class);
                    // Started for a result so onActivityResult can repaint the header once login
                    // returns RESULT_OK.
                    startActivityForResult(intent, CONTANT_LOGIN);
                }else {
                    intent = new Intent();
                    intent.setClass(act, ACT_UserInfo.class);
                    // The profile screen is also started for a result, so edits made there show in
                    // the header after it returns.
                    startActivityForResult(intent,CONTANT_USERINFO);

                }
                break;
            case R.id.tv_vip:
                if (TextUtils.isEmpty(share.getString("open_id"))) {//还没有登录
                    intent = new Intent();
                    intent.setClass(act, ACT_Login.class);
                    // Started without a result, so after logging in from this row the header is
                    // not repainted by onActivityResult.
                    startActivity(intent);
                }else {
                    intent = new Intent();
                    // A stored is_vip of exactly "2" opens the buy screen with type 1. Any other
                    // value, including empty, gives type 2; for example, is_vip "1" sends type 2.
                    if (TextUtils.equals(share.getString("is_vip"),"2")){
                        intent.putExtra("type",1);
                    }else {
                        intent.putExtra("type",2);
                    }
                    intent.setClass(act, ACT_VipBuy.class);
                    startActivity(intent);
                }
                break;
            case R.id.lnl_local:
                if (TextUtils.isEmpty(share.getString("open_id"))) {//还没有登录
                    intent = new Intent();
                    intent.setClass(act, ACT_Login.class);
                    startActivity(intent);
                }else {
                    intent = new Intent();
                    intent.setClass(act, ACT_GetLocation.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_kemu:
                if (TextUtils.isEmpty(share.getString("open_id"))) {//还没有登录
                    intent = new Intent();
                    intent.setClass(act, ACT_Login.class);
                    startActivity(intent);
                }else {
                    intent = new Intent();
                    intent.setClass(act, ACT_SetGroup.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_time:
                if (TextUtils.isEmpty(share.getString("open_id"))) {//还没有登录
                    intent = new Intent();
                    intent.setClass(act, ACT_Login.class);
                    startActivity(intent);
                }else {
                    // With no stored exam_date the user is sent to set one in ACT_ExamTime;
                    // otherwise ACT_ExamLast opens.
                    if (TextUtils.isEmpty(share.getString("exam_date"))){
                        intent = new Intent();
                        intent.setClass(act, ACT_ExamTime.class);
                        startActivity(intent);
                    }else {
                        intent = new Intent();
                        intent.setClass(act, ACT_ExamLast.class);
                        startActivity(intent);
                    }
                }
                break;
            // From here down no row checks open_id, so notices, help, about, contact and both
            // update rows work without login.
            case R.id.tv_tongzhi:
                intent = new Intent();
                intent.setClass(act, ACT_InfoPush.class);
                startActivity(intent);
                break;
            case R.id.tv_help:
                intent = new Intent();
                // ACT_Knowledge receives way "4" together with the help title string.
                intent.putExtra("way","4");
                intent.putExtra("title",getString(R.string.user_center_help));
                intent.setClass(act, ACT_Knowledge.class);
                startActivity(intent);
                break;
            case R.id.tv_about:
                // The about and contact rows differ only in server action, title and the type
                // value (2 or 3) that getUrl forwards to ACT_KnowledgeInfo.
                getUrl("Common.aboutUs",getString(R.string.user_center_about),2);
                break;
            case R.id.tv_ad:
                getUrl("Common.contact",getString(R.string.user_center_ad),3);

                break;
            case R.id.tv_update:
                intent = new Intent();
                intent.setClass(act, ACT_VerUpdate.class);
                startActivity(intent);
                break;
            case R.id.tv_shuju_update:
                // The dialog is skipped while the activity is finishing, but add() still sends its
                // request.
                if (!act.isFinishing()){
                    progressDialog = AppDialogUtil.showProgressDialog1(act,"正在更新数据库");
                }
                // The local question rows are replaced in add() only once the download has been
                // decrypted and parsed.
                add();
                break;
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled login or profile screen leaves the header as it
     * was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (resultCode){
            case Activity.RESULT_OK:
                if (requestCode == CONTANT_LOGIN || requestCode == CONTANT_USERINFO){
                    tv_local.setText(share.getString("locationName"));
                    // Both branches repaint fully from preferences. If open_id is empty after the
                    // returned screen, the header returns to the login prompt and default icon.
                    if (!TextUtils.isEmpty(share.getString("open_id"))){
                        tv_tel.setText("手机号码："+share.getString("username"));
                        tv_name.setText(TextUtils.isEmpty(share.getString("user_nick_name")) ? "昵称":share.getString("user_nick_name"));
                        if (!TextUtils.isEmpty(share.getString("user_head"))){
                            imageLoader.setCircleImageByUrl(imv_head,share.getString("user_head"),6);
                        }
                        tv_tel.setTextColor(act.getResources().getColor(R.color.guide_black));
                    }else {
                        tv_tel.setText(getString(R.string.user_center_login_info));
                        tv_name.setText(getString(R.string.user_center_login));
                        imv_head.setImageResource(R.drawable.ic_usercenter_login_nor);
                        tv_tel.setTextColor(act.getResources().getColor(R.color.user_centeract));
                    }
                }
                break;
        }
    }

    /**
     * Fetches a page address for the given server action and opens it in ACT_KnowledgeInfo with
     * the caller's title and type. For example, the about row calls this with "Common.aboutUs" and
     * type 2.
     */
    private void getUrl(String app,final String title,final int type){
        // The dialog left in the shared field is shown again; a new one is created only when no
        // dialog was ever made.
        if (progressDialog!=null){
            progressDialog.show();
        }else {
            progressDialog = AppDialogUtil.showProgressDialog(act,act.getResources().getString(R.string.hint_get_data));
        }
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(String response) {
                Intent intent = new Intent();
                intent.putExtra("type",type);
                // The page address is taken from the "url" field of the response object and passed
                // on as the "url" extra.
                intent.putExtra("url", JSON.parseObject(response).getString("url"));
                intent.putExtra("title",title);
                intent.setClass(act, ACT_KnowledgeInfo.class);
                act.startActivity(intent);
                progressDialog.dismiss();
            }
            @Override
            public void onError(int statusCode, String message) {
                // The same 1005 handling as the profile request: only the header changes, and the
                // preferences are kept.
                if (statusCode==1005){
                    tv_tel.setText(getString(R.string.user_center_login_info));
                    tv_name.setText(getString(R.string.user_center_login));
                    imv_head.setImageResource(R.drawable.ic_usercenter_login_nor);
                    tv_tel.setTextColor(act.getResources().getColor(R.color.user_centeract));
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        };
        // Request.getUrl carries the action name; the callback above handles every outcome.
        Request.getUrl(app,callBack);
    }

    /**
     * A dialog still showing when the fragment is destroyed is dismissed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server for update data and, on success, hands parsing and the database write to a
     * background thread so the main thread is not blocked. The version preference is written only
     * after that thread finishes.
     */
    private void add() {
        HttpCallBack httpCallBack = new HttpCallBack(act) {
            @Override
            public void onOK(final String response) {
                // If the activity is finishing, the response is dropped: no thread is started,
                // nothing is stored and the dialog is not touched.
                if (!act.isFinishing()){
                    Thread thread = new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            // An empty response skips the database step and goes straight to the
                            // version write.
                            if (!TextUtils.isEmpty(response)) {
                                // A total of 0 leaves the existing question rows in place but
                                // still records the new version.
                                if (JSON.parseObject(response).getInteger("total") != 0) {
                                    JSONObject object = JSON.parseObject(response);
                                    try {
                                        // The "list" field is decrypted with Des2 and then parsed
                                        // as a JSON array, and each element becomes one HaoTiKu
                                        // row. A failure in decrypting or parsing happens before
                                        // deleteAll, so the old rows stay and the return skips the
                                        // version write.
                                        JSONArray array = JSON.parseArray(Des2.decrypt(object.getString("list"), "YOUR_KEY"));
                                        HaoTiKu[] haoTiKus = new HaoTiKu[array.size()];
                                        for (int i = 0; i < array.size(); i++) {
                                            haoTiKus[i] = JSON.parseObject(array.getString(i), HaoTiKu.class);
                                        }
                                        // Every existing row is deleted, then the new array is
                                        // inserted in one transaction.
                                        MyApplication.getAnswerDao().deleteAll();
                                        MyApplication.getAnswerDao().insertInTx(haoTiKus);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                            }
                            // Marks the local data as current by copying the stored newVer value
                            // into version.
                            share.putString("version",share.getString("newVer"));
                        }
                    };
                    // Minimum priority keeps the parse and insert from competing with UI work.
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.start();
                    // The dialog closes right after the thread starts, before the insert is done; the
                    // thread stores the version only once the rows are in.
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onError(int statusCode, String message) {
                // On errors and failures the dialog is dismissed only while the activity is still
                // alive.
                if (!act.isFinishing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                if (!act.isFinishing()){
                    progressDialog.dismiss();
                }
            }
        };
        RequestParams params = new RequestParams();
        // The action name, a vid of 0 and the device id travel as query parameters.
        params.put("app","Version.getUpdateVersion");
        params.put("vid",0);
        params.put("device", MyApplication.uniqueId);
        // The path argument is empty, and the request is told apart only by its parameters.
        HttpAsynRequest.get("",params,httpCallBack);
    }
}
