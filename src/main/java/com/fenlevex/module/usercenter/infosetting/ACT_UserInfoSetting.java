/*
 * Edits one profile value (user name, nickname or email), chosen by the "value" extra, which also
 * serves as that value's key in share. The field is prefilled from share. Leaving the screen by
 * the title back button or the hardware back key runs back(), which saves on the way out: a
 * changed, non-empty value is sent to the server and stored locally only after success, and then
 * RESULT_OK is returned to the caller.
 */
package com.fenlevex.module.usercenter.infosetting;

import android.app.ProgressDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.TitleView;
import com.fenlevex.module.usercenter.httprequest.Request;

/**
 * 类 名 称：ACT_UserInfoSetting
 * 类 描 述：个人信息设置（设置用户名、昵称、邮箱）
 *
 */
public class ACT_UserInfoSetting extends ACT implements View.OnClickListener {
    private TitleView title;
    private EditText et_content;
    private Button btn_delete;
    private String value, type;
    private Button btn_left;

    private ProgressDialog progressDialog;
    @Override
    protected int getViewByID() {
        return R.layout.act_user_info_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        et_content = (EditText) act.findViewById(R.id.et_content);
        title = (TitleView) act.findViewById(R.id.title);
        btn_delete = (Button) act.findViewById(R.id.btn_delete);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        btn_delete.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Without extras, value and type stay null and the title is not set.
        if (getIntent() != null && getIntent().getExtras() != null) {
            value = getIntent().getExtras().getString("value");
            et_content.setText(share.getString(value));
            // Maps the key to the type code the server request takes: user_name to "1",
            // user_nick_name to "2" and user_mail to "3". Any other key leaves type null.
            if (TextUtils.equals("user_name", value)) {
                type = "1";
            } else if (TextUtils.equals("user_nick_name", value)) {
                type = "2";
            } else if (TextUtils.equals("user_mail", value)) {
                // Only the email case changes the keyboard, to the email-address variant of text
                // input.
                et_content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                type = "3";
            }
            title.setTitle(getIntent().getExtras().getString("title"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                back();
                break;
            case R.id.btn_delete:
                // Clears the text only; with the field empty, the next back() closes without a
                // request.
                et_content.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it goes through the same save path as the title button instead
        // of closing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Closes without a request when the field is empty or still equals the stored value; for
     * example, a stored nickname "Lee" left as "Lee" sends nothing. Otherwise the screen stays
     * open until the server answers.
     */
    private void back() {
        if (TextUtils.isEmpty(et_content.getText())) {
            ActivityManager.getAppManager().finishActivity();
        }
        else if(TextUtils.equals(share.getString(value),et_content.getText().toString())){
            ActivityManager.getAppManager().finishActivity();
        }
        else {
            progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
            HttpCallBack callBack = new HttpCallBack(act) {
                @Override
                public void onOK(String response) {
                    progressDialog.dismiss();
                    share.putString(value, et_content.getText().toString());
                    setResult(RESULT_OK);
                    ActivityManager.getAppManager().finishActivity();

                }

                @Override
                public void onError(int statusCode, String message) {
                    progressDialog.dismiss();
                    // Status 1005 is the only error that closes the screen, and it closes without
                    // saving; other errors keep the edit open.
                    if (statusCode == 1005) {
                        ActivityManager.getAppManager().finishActivity();
                    }
                }

                @Override
                public void onFailure(String error) {

                    progressDialog.dismiss();
                }
            };

            Request.setUserInfo("User.setUserInfo", share.getString("open_id"), type,
                    et_content.getText().toString(), callBack);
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
