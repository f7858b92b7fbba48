/*
 * Sells VIP membership through Alipay or WeChat Pay. initData hides the purchase block unless the
 * stored is_vip flag is "1", and the User.getVip request then fills the user's name, membership
 * expiry and prices. The radio field records the chosen payment channel, and the confirm button
 * sends User.buyVip. Its response carries an order string for Alipay or a JSON order for WeChat.
 * Alipay runs on a worker thread and posts its raw result to mHandler, which on success marks the
 * user as VIP locally and returns to the main screen. The WeChat order is handed to the WeChat
 * SDK.
 */
package com.fenlevex.module.usercenter.vip;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fenlevex.R;
import com.fenlevex.alipay.PayResult;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.DateUtil;
import com.fenlevex.model.VIP;
import com.fenlevex.model.WXPay;
import com.fenlevex.module.main.ACT_Main;
import com.fenlevex.module.usercenter.httprequest.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ACT_VipBuy extends ACT implements View.OnClickListener{

    private TextView tv_daoqi,tv_name,tv_tejia,tv_yuanjia,tv_radio_ali,tv_radio_wx;
    private Button btn_sure,btn_left;
    private LinearLayout lnl_buy;

    private ProgressDialog progressDialog;
    /**
     * Message code that tells mHandler the message carries an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Selected payment channel: 1 is Alipay, the default, and 2 is WeChat Pay.
     */
    private int radio = 1;
    /**
     * Created afresh on each WeChat payment with the app id from the order response.
     */
    private IWXAPI api;

    @Override
    protected int getViewByID() {
        return R.layout.act_vip_buy;

    }

    @Override
    protected void initView() {
        super.initView();
        lnl_buy = act.findViewById(R.id.lnl_buy);
        tv_daoqi = act.findViewById(R.id.tv_daoqi);
        tv_name = act.findViewById(R.id.tv_name);
        tv_tejia = act.findViewById(R.id.tv_tejia);
        tv_yuanjia = act.findViewById(R.id.tv_yuanjia);
        tv_radio_ali = act.findViewById(R.id.tv_radio_ali);
        tv_radio_wx = act.findViewById(R.id.tv_radio_wx);
        btn_sure = act.findViewById(R.id.btn_sure);
        btn_left = act.findViewById(R.id.btn_left);
        btn_sure.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        tv_radio_wx.setOnClickListener(this);
        tv_radio_ali.setOnClickListener(this);

        //删除线
        tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void initData() {
        super.initData();

        if(getIntent() != null && getIntent().getExtras() != null){
        }

        // The purchase block stays visible only when is_vip is exactly "1"; any other stored value
        // hides it.
        if(!TextUtils.equals(share.getString("is_vip"),"1"))
            lnl_buy.setVisibility(View.GONE);


        getVipInfo();
    }

    private void getVipInfo(){
        // The confirm button calls show() on this same dialog, so getVipInfo must have run before
        // that click.
        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(final String response) {
                VIP data = JSON.parseObject(response,VIP.class);
                tv_name.setText(share.getString("user_nick_name"));
                // A user_vip of "1" with an end time of "0" counts as permanent membership.
                // Otherwise the end time is taken as seconds and three zeros are appended before
                // DateUtil formats it, so "120" becomes "120000", multiplied by 1000.
                if(TextUtils.equals("1",data.getUser_vip()) && TextUtils.equals("0",data.getUser_vip_end_time()))
                    tv_daoqi.setText("永久会员");
                else
                    tv_daoqi.setText(String.format(getString(R.string.user_center_vip_daoqi), DateUtil.getDate(data.getUser_vip_end_time() + "000")));
                // The team price is shown as returned, without a format string, unlike the market
                // price below.
                tv_tejia.setText(data.getTeam_price());
                tv_yuanjia.setText(String.format(getString(R.string.user_center_vip_yuanjia), data.getMarket_price()));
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
        Request.getVip("User.getVip",share.getString("open_id"),callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.tv_radio_ali:
                // Picking a channel swaps the two radio icons so only one shows as active.
                radio = 1;
                tv_radio_ali.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_active, 0, 0, 0);
                tv_radio_wx.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_normal, 0, 0, 0);
                break;
           case R.id.tv_radio_wx:
                radio = 2;
                tv_radio_ali.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_normal, 0, 0, 0);
                tv_radio_wx.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_active, 0, 0, 0);
                break;
            case R.id.btn_sure:
                // Reopens the loading dialog from getVipInfo while the order is requested.
                progressDialog.show();
                HttpCallBack callBack = new HttpCallBack(act) {
                    @Override
                    public void onOK(final String response) {

                        // radio is read when the response arrives, so the channel selected at that
                        // moment decides which payment runs.
                        if(radio == 1){
                            aliPay(JSON.parseObject(response).getString("ali_pay"));
                        }else {
                           // wx_pay is a JSON string nested inside the response, so it is parsed a
                           // second time into WXPay.
                           wxPay(JSON.parseObject(JSON.parseObject(response).getString("wx_pay"),WXPay.class));
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(int error_no, String error_msg) {
                        progressDialog.dismiss();
                        // Error code 1005 closes this screen through ActivityManager; other errors
                        // only close the dialog.
                        if (error_no == 1005) {
                            ActivityManager.getAppManager().finishActivity();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                    }
                };
                // Uses the same request helper as the info call, with User.buyVip as the method.
                Request.getVip("User.buyVip",share.getString("open_id"),callBack);

        }
    }

    private void aliPay(final String ali_pay){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on the
                // thread started below.
                PayTask alipay = new PayTask(act);
                String result = alipay.pay(ali_pay, true);

                // The raw result goes back through a Message because toasts and screen changes
                // must happen on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Created while the activity object is built on the main thread, so it binds to the main
     * looper and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // A status of 9000 counts as success, 8000 as still being confirmed, and any
                    // other status as failure; resultInfo is not used further.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(act, "支付成功", Toast.LENGTH_SHORT).show();
                        // The local flag is set at once, so screens that read is_vip treat the
                        // user as VIP without asking the server again.
                        share.putString("is_vip","1");
                        startActivity(new Intent(act, ACT_Main.class));
                        // Starts the main screen before finishing this one.
                        ActivityManager.getAppManager().finishActivity();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(act, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(act, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
            }
        }
    };

    private void wxPay(WXPay wxPay){
        // Keeps the WeChat app id in the share store under weixinapi.
        share.putString("weixinapi",wxPay.getAppid());

        // The app id is registered with the WeChat SDK before the payment request is sent.
        api = WXAPIFactory.createWXAPI(this, wxPay.getAppid(), false);
        api.registerApp(wxPay.getAppid());

        PayReq req = new PayReq();
        req.appId = wxPay.getAppid();
        req.partnerId = wxPay.getPartnerid();
        req.prepayId = wxPay.getPrepayid();
        // The package field is fixed to Sign=WXPay; the other fields are copied as the server
        // returned them, and sign is checked against them.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxPay.getNoncestr();
        req.timeStamp = wxPay.getTimestamp();
        req.sign = wxPay.getSign();
        // Hands the request to the WeChat app; this method receives no payment outcome.
        api.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before getVipInfo has assigned the dialog.
        if(progressDialog != null)
            progressDialog.dismiss();
    }
}
