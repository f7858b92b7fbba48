/*
 * Handles the phone-number step of the login module. It checks the number, requests an SMS code
 * and runs a 60-second resend countdown. It then either passes the number and code on to
 * ACT_SetPass or, for type 3, logs in directly with the code. The integer type read from the
 * intent in initData picks the branch that onClick takes later, and it is also sent with the code
 * request. Code login chains two requests, the login and then a profile fetch keyed by the
 * returned open_id, and writes both results into share before returning RESULT_OK.
 */
package com.fenlevex.module.Login.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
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
import com.fenlevex.common.util.PatternUtil;
import com.fenlevex.common.util.TitleView;
import com.fenlevex.model.UserInfo;
import com.fenlevex.module.Login.httprequest.LoginHttpRequest;
import com.umeng.analytics.MobclickAgent;

public class ACT_Register extends ACTL implements View.OnClickListener {

    private EditText edt_tel;
    private EditText edt_code;
    private Button btn_code;
    private Button btn_next;
    private Button btn_left;

    private ProgressDialog progressDialog;

    private TitleView title;

    /**
     * Mode read from the "type" extra: 2 and 3 change the screen in initData, and 3 makes the next
     * button log in with the code; it stays 0 when the intent has no extras.
     */
    private int type;

    /**
     * Kept in a field so onDestroy can cancel a countdown that is still running.
     */
    private TimeCount time;

    @Override
    protected int getViewByID() {
        return R.layout.act_register;
    }

    @Override
    protected void initView() {
        super.initView();

        edt_tel = (EditText) act.findViewById(R.id.edt_tel);
        edt_code = (EditText) act.findViewById(R.id.edt_code);
        btn_code = (Button) act.findViewById(R.id.btn_code);
        btn_next = (Button) act.findViewById(R.id.btn_next);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        title = (TitleView) act.findViewById(R.id.title);

        btn_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        // Without extras type stays 0, so the title and button keep their layout text.
        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");
            switch (type) {
                case 2:
                    title.setTitle(getIntent().getExtras().getString("title"));
                    break;
                case 3:
                    title.setTitle(getString(R.string.page_login_code));
                    btn_next.setText(getString(R.string.regist_finish));
                    // The number arrives prefilled from the caller, and TYPE_NULL stops the soft
                    // keyboard from opening for it.
                    edt_tel.setText(getIntent().getExtras().getString("tel"));
                    edt_tel.setInputType(InputType.TYPE_NULL);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.btn_code:
                // The countdown starts only after check() accepts the number, and it starts right
                // after the request is sent, whatever the server answers.
                if (check()) {
                    getCode();
                    // 60000 ms in total with a 1000 ms interval gives roughly sixty one-second
                    // ticks before onFinish makes the button usable again.
                    time = new TimeCount(60000, 1000);
                    time.start();
                }
                break;
            case R.id.btn_next:
                // Type 3 skips check() here because vlogin does the same number checks and also
                // requires the code.
                if (type == 3) {
                    vlogin();
                    break;
                }
                if (check()) {
                    if (TextUtils.isEmpty(edt_code.getText().toString())) {
                        AppDialogUtil.toastString(act, "请输入验证码");
                        return;
                    }
                    // ACT_SetPass sends the code together with the new password, so this step only
                    // checks that a code was typed, not that it is correct.
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putExtra("tel", edt_tel.getText().toString());
                    intent.putExtra("code", edt_code.getText().toString());
                    intent.setClass(act, ACT_SetPass.class);
                    startActivity(intent);
                    ActivityManager.getAppManager().finishActivity();
                }
                break;
        }
    }

    /**
     * The callbacks only hide the dialog: the response body is never read, and a failed request
     * leaves the countdown running.
     */
    private void getCode() {
        // The dialog is built once and shown again on later requests, so getCode and vlogin share
        // one instance.
        if (progressDialog == null) {
            progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        } else {
            progressDialog.show();
        }

        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(String result) {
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
        LoginHttpRequest.getCode("User.smscode", edt_tel.getText().toString(), type, callBack);
    }

    /**
     * 判断手机号码是否正确
     *
     * @return 是否正确
     */
    private boolean check() {
        boolean isCorrect = false;
        String tel = edt_tel.getText().toString();

        // Empty input and a number that PatternUtil.isMobileNO rejects each show their own toast
        // and leave the result false.
        if (TextUtils.isEmpty(tel)) {
            AppDialogUtil.toastString(act, "请输入手机号");
        } else if (!PatternUtil.isMobileNO(tel)) {
            AppDialogUtil.toastString(act, "请输入正确手机号");
        } else {
            isCorrect = true;
        }

        return isCorrect;
    }

    /**
     * Checks the number in the same order as check(), then the code, and only then sends any
     * request.
     */
    private void vlogin() {
        String phone = edt_tel.getText().toString();
        String code = edt_code.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            AppDialogUtil.toastString(act, "请输入手机号");
            return;
        }
        if (!PatternUtil.isMobileNO(phone)) {
            AppDialogUtil.toastString(act, "请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            AppDialogUtil.toastString(act, "请输入验证码");
            return;
        }

        if (progressDialog == null) {
            progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        } else {
            progressDialog.show();
        }

        // The dialog stays up across both requests; only the inner callbacks or an outer error
        // dismiss it.
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(String result) {
                MobclickAgent.onProfileSignIn(edt_tel.getText().toString());

                // open_id must be in share before the nested request, because getUserInfo reads it
                // back from there. The response is parsed once for each field.
                share.putString("open_id", JSON.parseObject(result).getString("open_id"));
                share.putString("username", edt_tel.getText().toString());
                share.putString("user_id", JSON.parseObject(result).getString("id"));

                HttpCallBack callBack = new HttpCallBack(act) {
                    @Override
                    public void onOK(String result) {
                        progressDialog.dismiss();

                        UserInfo mine = JSON.parseObject(result, UserInfo.class);
                        share.putString("user_name", mine.getUsername());
                        share.putString("user_nick_name", mine.getNicename());
                        share.putString("user_head", mine.getAvatar());
                        share.putString("user_mail", mine.getEmail());
                        // city_id is stored in its string form so that locationID can be read as a
                        // string elsewhere.
                        share.putString("locationID", mine.getCity_id() + "");
                        share.putString("locationName", mine.getCity_name());
                        share.putInt("group", mine.getGroup_id());
                        share.putString("is_vip", mine.getIs_vip());

                        // RESULT_OK tells a caller that started this screen for a result that the
                        // login completed.
                        setResult(Activity.RESULT_OK);
                        ActivityManager.getAppManager().finishActivity();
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
                LoginHttpRequest.getUserInfo("User.getUserInfo", share.getString("open_id"), callBack);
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
        LoginHttpRequest.vlogin(phone, code, callBack);
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and makes the button clickable again so a new code can be
            // requested.
            btn_code.setText("获取验证码");
            btn_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick locks the button and shows the whole seconds left; 59400 ms shows "59"
            // because of integer division.
            btn_code.setClickable(false);
            btn_code.setText(millisUntilFinished / 1000 + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks from writing to btn_code once the screen is
        // destroyed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (time != null) {
            time.cancel();
        }
    }
}
