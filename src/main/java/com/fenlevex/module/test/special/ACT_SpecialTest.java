/*
 * Loads the subject list from the server and shows it in an expandable list through ADA_Special,
 * with a back button that closes the screen. initData triggers getSubject, which shows a progress
 * dialog, sends the request and builds the adapter when the response arrives.
 */
package com.fenlevex.module.test.special;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.module.test.adapter.ADA_Special;
import com.fenlevex.module.test.httprequest.TestRequest;

import java.util.List;

public class ACT_SpecialTest extends ACT implements View.OnClickListener {

    private ExpandableListView listView;
    private Button back;
    /**
     * Created only when a response succeeds, so it is null until then.
     */
    private ADA_Special getCapter;
    private ProgressDialog progressDialog;

    @Override
    protected int getViewByID() {
        return R.layout.act_special_test;
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (ExpandableListView)act.findViewById(R.id.listView);
        back = (Button)act.findViewById(R.id.btn_left);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        getSubject();
    }


    private void getSubject() {
        // The dialog is shown before the request, and each of the three callback paths dismisses
        // it.
        progressDialog = AppDialogUtil.showProgressDialog(act,
                act.getResources().getString(R.string.hint_get_data));
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(String response) {
                // The response body is a JSON array parsed into GetCityOrKnowledge items.
                List<GetCityOrKnowledge> getCityOrKnowledge =
                        JSON.parseArray(response, GetCityOrKnowledge.class);
                getCapter = new ADA_Special(act, getCityOrKnowledge);
                listView.setAdapter(getCapter);
                progressDialog.dismiss();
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
        // Only the server method name is passed, with no other request parameters.
        TestRequest.getSubject("Common.getSubject", callBack);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the request is still pending when the activity is destroyed.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
