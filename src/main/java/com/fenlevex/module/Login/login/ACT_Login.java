/*
 * Logs in with a phone number and password. onClick toggles password visibility, starts login,
 * closes the page, or opens ACT_Register with extras for registration or password recovery. login
 * checks the input locally and then chains two requests: "User.login" stores open_id, username and
 * user_id in share, and then "User.getUserInfo", using that stored open_id, saves the profile
 * fields, sets RESULT_OK and closes the page. The second request reads the open_id written by the
 * first, so their order matters. One progress dialog covers both requests and is dismissed on any
 * error or failure, or once the second request succeeds.
 */
package com.fenlevex.module.Login.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACTL;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.PatternUtil;
import com.fenlevex.model.UserInfo;
import com.fenlevex.module.Login.httprequest.LoginHttpRequest;
import com.fenlevex.module.Login.register.ACT_Register;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录
 */
public class ACT_Login extends ACTL implements View.OnClickListener {

    /**
     * 手机号
     */
    private EditText edt_tel;
    /**
     * 密码
     */
    private EditText edt_pass;
    /**
     * 查看密码
     */
    private Button btn_pass_see;
    /**
     * 查看密码
     */
    private boolean seeFlg;
    /**
     * 登录
     */
    private Button btn_login;
    /**
     * 返回上级页面
     */
    private Button btn_left;
    /**
     * 跳转注册页面
     */
    private Button btn_right;
    /**
     * 跳转忘记密码页面
     */
    private TextView tv_forget_pass;
    /**
     * 加载框
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getViewByID() {
        return R.layout.act_login;
    }

    @Override
    protected void initView() {
        super.initView();
        edt_tel = (EditText) act.findViewById(R.id.edt_tel);
        edt_pass = (EditText) act.findViewById(R.id.edt_pass);
        btn_pass_see = (Button) act.findViewById(R.id.btn_pass_see);
        btn_login = (Button) act.findViewById(R.id.btn_login);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        btn_right = (Button) act.findViewById(R.id.btn_right);
        tv_forget_pass = (TextView) act.findViewById(R.id.tv_forget_pass);
        btn_pass_see.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_forget_pass.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pass_see:
                // seeFlg starts false, so the first tap shows the password as plain text and sets
                // the flag true; the next tap hides it again.
                if (!seeFlg) {
                    edt_pass.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edt_pass.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                }
                seeFlg = !seeFlg;
                break;
            case R.id.btn_login://登录
                login();
                break;
            case R.id.btn_left://返回上级页面
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.btn_right://跳转注册页面
                Intent intent = new Intent();
                // Registration and forgotten password both open ACT_Register; only the extras
                // differ, 1 here and 2 plus a page title below.
                intent.putExtra("type", 1);
                intent.setClass(act, ACT_Register.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_pass://跳转忘记密码页面
                Intent it = new Intent();
                it.putExtra("type", 2);
                it.putExtra("title", getString(R.string.page_find_pass));
                it.setClass(act, ACT_Register.class);
                startActivity(it);
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // The checks run in order and stop at the first failure, so an empty phone with an empty
        // password shows only the phone toast and sends nothing.
        if (TextUtils.isEmpty(edt_tel.getText().toString())) {
            AppDialogUtil.toastString(act, "请输入手机号");
        } else if (!PatternUtil.isMobileNO(edt_tel.getText().toString())) {
            AppDialogUtil.toastString(act, "请输入正确手机号");
        } else if (TextUtils.isEmpty(edt_pass.getText().toString())) {
            AppDialogUtil.toastString(act, "请输入密码");
        } else {
            // Each valid attempt opens a new dialog and stores it in the field that the callbacks
            // and onDestroy dismiss.
            progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
            HttpCallBack callBack = new HttpCallBack(act, edt_tel.getText().toString()) {
                @Override
                public void onOK(String obj) {
                    MobclickAgent.onProfileSignIn(edt_tel.getText().toString());//友盟统计登录账号
                    // open_id must be stored before the nested request, because getUserInfo below
                    // reads it back from share; the reply is parsed twice to read open_id and id.
                    share.putString("open_id", JSON.parseObject(obj).getString("open_id"));
                    share.putString("username", edt_tel.getText().toString());
                    share.putString("user_id", JSON.parseObject(obj).getString("id"));
                    HttpCallBack callBack = new HttpCallBack(act) {
                        @Override
                        public void onOK(String obj) {
                            // Closing the dialog first means it is gone even if parsing or storing
                            // the profile fails afterwards.
                            progressDialog.dismiss();
                            UserInfo info = JSON.parseObject(obj, UserInfo.class);
                            share.putString("user_name", info.getUsername());
                            share.putString("user_nick_name", info.getNicename());
                            share.putString("user_head", info.getAvatar());
                            share.putString("user_mail", info.getEmail());
                            // Appending "" turns the city id into text, since it is stored with
                            // putString while the group id is stored as an int.
                            share.putString("locationID", info.getCity_id() + "");
                            share.putString("locationName", info.getCity_name());
                            share.putInt("group", info.getGroup_id());
                            share.putString("is_vip", info.getIs_vip());
                            // The result is set before the page finishes, so the caller receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            ActivityManager.getAppManager().finishActivity();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // If this second step fails, the open_id, username and user_id from
                            // the first step stay in share while the page stays open.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(String failure) {
                            progressDialog.dismiss();
                        }
                    };
                    LoginHttpRequest.getUserInfo("User.getUserInfo", share.getString("open_id"), callBack);
                }

                @Override
                public void onError(int code, String msg) {
                    // A rejected login only closes the dialog, and nothing is written to share.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(String failure) {
                    progressDialog.dismiss();
                }
            };
            // The phone and password are sent exactly as typed, after the checks above.
            LoginHttpRequest.login("User.login", edt_tel.getText().toString(), edt_pass.getText().toString(), callBack);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing if the page closes while either request is
        // pending.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
