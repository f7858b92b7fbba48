/*
 * Loads a city list from the server and shows it in an expandable list. initData hides the back
 * button when no "open_id" is stored, opens a progress dialog and calls getCity. getCity sends
 * "Common.getCity" and, on success, parses the reply into GetCityOrKnowledge items for
 * ADA_GetLocation; every outcome dismisses the dialog. Tapping the filter row opens
 * ACT_LocationSearch, and the back button closes the page through ActivityManager.
 */
package com.fenlevex.module.Login.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACTL;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.module.Login.adapter.ADA_GetLocation;
import com.fenlevex.module.Login.httprequest.LoginHttpRequest;

import java.util.List;

public class ACT_GetLocation extends ACTL implements View.OnClickListener{

    private LinearLayout lnl_filt;
    private Button btn_left;
    private ProgressDialog progressDialog;
    private int clickCount = 0;
    /**
     * Has no adapter until the first successful getCity reply, so the list stays empty after an
     * error or failure.
     */
    private ExpandableListView mListView = null;
    private ADA_GetLocation myAdapter = null;

    @Override
    protected int getViewByID() {
        return R.layout.act_get_location;
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (ExpandableListView) act.findViewById(R.id.listView);
        lnl_filt = (LinearLayout) act.findViewById(R.id.lnl_filt);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        lnl_filt.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if(TextUtils.isEmpty(share.getString("open_id"))){
            btn_left.setVisibility(View.INVISIBLE);//未登录情况下，隐藏返回按钮
        }
        // The dialog is kept in a field so the getCity callbacks and onDestroy can dismiss it;
        // initData also relies on initView having bound btn_left.
        progressDialog = AppDialogUtil.showProgressDialog(this, act.getResources().getString(R.string.hint_get_data));
        getCity();
    }

    private void getCity(){
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(String obj) {
                // The reply is parsed as a JSON array, and a new adapter built from it replaces
                // whatever the list showed before.
                List<GetCityOrKnowledge> getCityOrKnowledge = JSON.parseArray(obj, GetCityOrKnowledge.class);
                myAdapter = new ADA_GetLocation(ACT_GetLocation.this, getCityOrKnowledge);
                mListView.setAdapter(myAdapter);
                progressDialog.dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                // An error or failure only closes the dialog and leaves the list as it was, with
                // no retry.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String failure) {
                progressDialog.dismiss();
            }
        };
        LoginHttpRequest.getNoParam("Common.getCity", callBack);
    }

    @Override
    public void onClick(View v) {
        // Only the search row sets an intent, so the back button and any other view start no new
        // page.
        Intent intent = null;
        switch (v.getId()){
            case R.id.lnl_filt://搜索
                intent = new Intent();
                intent.setClass(this, ACT_LocationSearch.class);
                break;
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
        }
        if(intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the destroyed
        // activity's window.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
