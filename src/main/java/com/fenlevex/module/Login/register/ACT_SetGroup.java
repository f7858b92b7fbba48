/*
 * Lets the user pick one group from a list loaded from the server and saves the choice. initData
 * reads the intent extras and then starts loading the list at once. The finish button does nothing
 * until that load has built the adapter. If an open_id is stored, the choice is sent to the server
 * and saved to share only on success; if not, it is saved locally and ACT_Main is opened.
 */
package com.fenlevex.module.Login.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACTL;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.module.Login.adapter.ADA_SetGroup;
import com.fenlevex.module.Login.httprequest.LoginHttpRequest;
import com.fenlevex.module.main.ACT_Main;

import java.util.List;

public class ACT_SetGroup extends ACTL implements View.OnClickListener {

    private String tel;
    private String code;
    private String pass;

    private ADA_SetGroup myAdapter;
    private ListView type_list;
    private Button btn_finish;
    private Button btn_left;

    private ProgressDialog progressDialog;

    @Override
    protected int getViewByID() {
        return R.layout.act_set_group;
    }

    @Override
    protected void initView() {
        super.initView();

        type_list = (ListView) act.findViewById(R.id.type_list);
        btn_finish = (Button) act.findViewById(R.id.btn_finish);
        btn_left = (Button) act.findViewById(R.id.btn_left);

        btn_finish.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        if (getIntent() != null && getIntent().getExtras() != null) {
            tel = getIntent().getExtras().getString("tel");
            code = getIntent().getExtras().getString("code");
            pass = getIntent().getExtras().getString("pass");
        }
        getGroup();
    }

    /**
     * Loads the groups and preselects the saved group. When the saved value is 0 it preselects the
     * first entry's id, which requires the list to have at least one entry.
     */
    private void getGroup() {
        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(String result) {
                List<GetCityOrKnowledge> getCityOrKnowledge = JSON.parseArray(result, GetCityOrKnowledge.class);
                // For example, a saved group of 0 and a first id of "5" preselect 5, while a saved
                // group of 3 preselects 3 whatever the list order.
                myAdapter = new ADA_SetGroup(act, getCityOrKnowledge, share.getInt("group") == 0 ? Integer.parseInt(getCityOrKnowledge.get(0).getId()) : share.getInt("group"));
                type_list.setAdapter(myAdapter);
                ScreenUtil.setListViewHeightBasedOnChildren(type_list);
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
        LoginHttpRequest.getNoParam("Common.getGroup", callBack);
    }

    /**
     * progressDialog is already set here: onClick calls this only when myAdapter exists, and
     * getGroup builds the adapter after creating the dialog.
     */
    private void setGroup() {
        progressDialog.show();
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(String result) {
                progressDialog.dismiss();

                // The local group changes only after the server has accepted the new one.
                share.putInt("group", myAdapter.getCheckID());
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
        // The checked id is sent as a string, together with the stored open_id.
        LoginHttpRequest.setGroup("User.setGroup", share.getString("open_id"), myAdapter.getCheckID() + "", callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.btn_finish:
                // myAdapter stays null until the list has loaded, so a press before that, or after
                // a failed load, is ignored.
                if (myAdapter == null) {
                    break;
                }
                // open_id is written to share by the login and registration flows in this module,
                // so its presence decides between saving on the server and saving locally.
                if (!TextUtils.isEmpty(share.getString("open_id"))) {
                    setGroup();
                } else {
                    share.putInt("group", myAdapter.getCheckID());
                    Intent intent = new Intent();
                    intent.setClass(act, ACT_Main.class);
                    startActivity(intent);
                    ActivityManager.getAppManager().finishActivity();
                }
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
