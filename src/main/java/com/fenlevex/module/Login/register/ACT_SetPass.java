/*
 * Final step of the phone flow: it collects a password and either registers the number or resets
 * its password, using the number, SMS code and type passed from ACT_Register. register() checks
 * the password locally, then sends the request that matches the type. On success the shared
 * callback records the sign-in and username for both types. It stores open_id and user_id and
 * opens ACT_Main only after a registration.
 */
package com.fenlevex.module.Login.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACTL;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.module.Login.httprequest.LoginHttpRequest;
import com.fenlevex.module.main.ACT_Main;
import com.umeng.analytics.MobclickAgent;

public class ACT_SetPass extends ACTL implements View.OnClickListener {

    private String tel;
    private String code;
    private int type;       //1: 注册 2: 找回密码

    private EditText edt_pass;
    private Button btn_finish;
    private Button btn_left;

    private ProgressDialog progressDialog;

    @Override
    protected int getViewByID() {
        return R.layout.act_set_pass;
    }

    @Override
    protected void initView() {
        super.initView();

        edt_pass = (EditText) act.findViewById(R.id.edt_pass);
        btn_finish = (Button) act.findViewById(R.id.btn_finish);
        btn_left = (Button) act.findViewById(R.id.btn_left);

        btn_finish.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");
            tel = getIntent().getExtras().getString("tel");
            code = getIntent().getExtras().getString("code");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.btn_finish:
                register();
                break;
        }
    }

    private void register() {
        if (TextUtils.isEmpty(edt_pass.getText().toString())) {
            AppDialogUtil.toastString(act, "密码不能为空");
            return;
        }
        // Passwords of 6 or more characters pass; a five-character one such as "12345" is stopped
        // here.
        if (edt_pass.getText().toString().length() < 6) {
            AppDialogUtil.toastString(act, "密码必须大于六位");
            return;
        }

        // A new dialog is created for each attempt, and onDestroy dismisses the latest one.
        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(String result) {
                MobclickAgent.onProfileSignIn(tel);

                // This is saved for both types, so after a password reset the stored username is
                // the number whose password was reset.
                share.putString("username", tel);

                // Only the registration response is read for ids; a reset only closes this screen.
                if (type == 1) {
                    share.putString("open_id", JSON.parseObject(result).getString("open_id"));
                    share.putString("user_id", JSON.parseObject(result).getString("id"));

                    Intent intent = new Intent();
                    intent.setClass(act, ACT_Main.class);
                    startActivity(intent);
                    ActivityManager.getAppManager().finishActivity();
                } else {
                    ActivityManager.getAppManager().finishActivity();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(int errorNum, String strMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        };
        // Only types 1 and 2 send a request.
        switch (type) {
            case 1:
                // Registration also sends the location and group already held in share, with the
                // group converted to a string.
                LoginHttpRequest.register("User.reg", tel, edt_pass.getText().toString(), code, share.getString("locationID"), share.getInt("group") + "", callBack);
                break;
            case 2:
                LoginHttpRequest.findpass("User.findPwd", tel, edt_pass.getText().toString(), code, callBack);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
