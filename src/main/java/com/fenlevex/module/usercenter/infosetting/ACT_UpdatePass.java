/*
 * Lets a user change their password. The three fields are checked locally when the confirm button
 * is tapped, and only a fully valid form is sent through Request.setPassword with the stored
 * open_id. A progress dialog covers the request: success closes the screen, while an error or
 * failure only dismisses the dialog so the form stays for another try. onDestroy dismisses any
 * dialog still showing.
 */
package com.fenlevex.module.usercenter.infosetting;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACTL;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.module.usercenter.httprequest.Request;

/**
 * 类 名 称：ACT_UpdatePass
 * 类 描 述：修改密码
 *
 */
public class ACT_UpdatePass extends ACTL implements View.OnClickListener {
    private EditText edt_old_pass, edt_pass, edt_pass_sure;
    private boolean seeFlg;


    private Button btn_login;
    private Button btn_left;
    private ProgressDialog progressDialog;

    @Override
    protected int getViewByID() {
        return R.layout.act_update_pass;
    }

    @Override
    protected void initView() {
        super.initView();
        edt_old_pass = (EditText) act.findViewById(R.id.edt_old_pass);
        edt_pass = (EditText) act.findViewById(R.id.edt_pass);
        edt_pass_sure = (EditText) act.findViewById(R.id.edt_pass_sure);
        btn_login = (Button) act.findViewById(R.id.btn_login);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        btn_login.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.btn_login:
                login();
                break;

            default:
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first one that fails, showing its toast,
     * so the user sees one message at a time. The old-versus-new comparison comes before the
     * confirmation checks, and the length check comes last. For example, a new password of "abc"
     * typed twice passes every earlier check and is rejected only by the length check.
     */
    private void login() {

        String oldPass = edt_old_pass.getText().toString();
        String pass = edt_pass.getText().toString();
        String pass1 = edt_pass_sure.getText().toString();
        if (TextUtils.isEmpty(oldPass)) {
            AppDialogUtil.toastString(act, "请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            AppDialogUtil.toastString(act, "请输入新密码");
            return;
        }
        if (TextUtils.equals(oldPass, pass)) {
            AppDialogUtil.toastString(act, "请修改密码");
            return;
        }
        if (TextUtils.isEmpty(pass1)) {
            AppDialogUtil.toastString(act, "请确认新密码");
            return;
        }
        if (!TextUtils.equals(pass, pass1)) {
            AppDialogUtil.toastString(act, "确认密码与新密码输入不一致");
            return;
        }
        if (pass.length() < 6) {
            AppDialogUtil.toastString(act, "密码必须大于六位");
            return;
        }

        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        // The callback is built before the request is sent and is handed to Request.setPassword as
        // its last argument.
        HttpCallBack callBack = new HttpCallBack(act, edt_old_pass.getText().toString()) {
            @Override
            public void onOK(String response) {
                progressDialog.dismiss();
                ActivityManager.getAppManager().finishActivity();
            }

            @Override
            public void onError(int statusCode, String message) {
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(String error) {

                progressDialog.dismiss();
            }
        };


        // The field texts are read again here; they equal the strings checked above because
        // nothing runs in between.
        Request.setPassword(edt_old_pass.getText().toString(), edt_pass.getText().toString(), share.getString("open_id"),
                callBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until the first submit; dismissing here keeps a dialog that is still showing from
        // outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
