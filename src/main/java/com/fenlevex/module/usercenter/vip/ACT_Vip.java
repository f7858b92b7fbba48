/*
 * Shows the VIP offer: it loads two prices from the server and links to the purchase screen.
 * initView wires the buttons and strikes through the market price. initData then sends the
 * User.getVip request, whose success callback fills both price labels. Every callback path
 * dismisses the loading dialog, and onDestroy dismisses it again in case the screen closes first.
 */
package com.fenlevex.module.usercenter.vip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.model.VIP;
import com.fenlevex.module.usercenter.httprequest.Request;

public class ACT_Vip extends ACT implements View.OnClickListener{

    /**
     * tv_tejia receives the team price and tv_yuanjia the market price from the VIP response.
     */
    private TextView tv_tejia,tv_yuanjia;
    private Button btn_now,btn_left;

    private ProgressDialog progressDialog;
    @Override
    protected int getViewByID() {
        return R.layout.act_vip;
    }

    @Override
    protected void initView() {
        super.initView();

        tv_tejia = act.findViewById(R.id.tv_tejia);
        tv_yuanjia = act.findViewById(R.id.tv_yuanjia);
        btn_now = act.findViewById(R.id.btn_now);
        btn_left = act.findViewById(R.id.btn_left);


        btn_now.setOnClickListener(this);
        btn_left.setOnClickListener(this);

        //删除线
        tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void initData() {
        super.initData();
        getVipInfo();
    }

    private void getVipInfo(){
        // Created on each call and kept in a field so the callbacks and onDestroy can close it.
        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(final String response) {
                VIP data = JSON.parseObject(response, VIP.class);
                // Each price goes into its own format string from the resources.
                tv_tejia.setText(String.format(getString(R.string.user_center_vip_tejia),data.getTeam_price()));
                tv_yuanjia.setText(String.format(getString(R.string.user_center_vip_yuanjia),data.getMarket_price()));
                progressDialog.dismiss();
            }

            @Override
            public void onError(int error_no, String error_msg) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String msg) {
                progressDialog.dismiss();
            }
        };
        // The user is identified by the open_id kept in the share store inherited from ACT.
        Request.getVip("User.getVip",share.getString("open_id"),callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.btn_now:
                Intent intent = new Intent();
                intent.putExtra("type",1);
                intent.setClass(act,ACT_VipBuy.class);
                // This screen is not finished, so it stays in the back stack behind the purchase
                // screen.
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before getVipInfo has assigned the dialog.
        if(progressDialog != null)
            progressDialog.dismiss();
    }
}
