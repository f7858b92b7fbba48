/*
 * Shows the days left until the user's exam and the exam date, each filled into two pairs of text
 * views. On open it asks the server for the stored exam time and caches the formatted date in
 * share under "exam_date". Tapping the set-exam row opens ACT_ExamTime; when that screen returns
 * RESULT_OK, the views are refilled from the "exam_distanse" and "exam_date" values it wrote into
 * share. Any dialog still showing is dismissed in onDestroy.
 */
package com.fenlevex.module.usercenter.time;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.DateUtil;
import com.fenlevex.module.usercenter.httprequest.Request;

import java.util.Date;

/**
 * 类 名 称：ACT_ExamLast
 * 类 描 述：倒计时模块
 *
 */
public class ACT_ExamLast extends ACT implements View.OnClickListener {
    private TextView tv_time_distanse, tv_time_date, tv_date, tv_distanse;
    private LinearLayout lnl_setexam;
    private Button btn_left;
    /**
     * Request code for the ACT_ExamTime launch, checked again in onActivityResult.
     */
    private final int DATE = 1000;

    private ProgressDialog progressDialog;

    @Override
    protected int getViewByID() {
        return R.layout.act_exam_last;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_time_distanse = (TextView) act.findViewById(R.id.tv_time_distanse);
        tv_time_date = (TextView) act.findViewById(R.id.tv_time_date);
        tv_date = (TextView) act.findViewById(R.id.tv_date);
        tv_distanse = (TextView) act.findViewById(R.id.tv_distanse);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        lnl_setexam = (LinearLayout) act.findViewById(R.id.lnl_setexam);
        btn_left.setOnClickListener(this);
        lnl_setexam.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The request starts every time initData runs, and each of the three callbacks dismisses
        // the dialog.
        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // Appending "000" to the exam_time text multiplies it by 1000, so a seconds value
                // such as "1700000000" becomes 1700000000000 milliseconds, the unit of
                // Date.getTime().
                Long examTime = Long.parseLong(jsonObject.getString("exam_time") + "000");
                Long time = examTime - new Date().getTime();
                share.putString("exam_date", DateUtil.getDate(examTime + ""));
                // Whole days left, rounded up so that a partial day counts as one more. For 36
                // hours, time is 129600000 ms, which gives 1 full day plus 1 for the remainder, so
                // 2 is shown; exactly 48 hours also shows 2.
                tv_time_distanse.setText((time / (24 * 60 * 60 * 1000) + (time % (24 * 60 * 60 * 1000) == 0 ? 0 : 1)) + "");
                tv_time_date.setText(share.getString("exam_date"));
                tv_distanse.setText((time / (24 * 60 * 60 * 1000) + (time % (24 * 60 * 60 * 1000) == 0 ? 0 : 1)) + "");
                tv_date.setText(share.getString("exam_date"));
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

        Request.getUserExamTime("User.getUserExamTime", share.getString("open_id"), callBack);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.lnl_setexam:
                Intent intent = new Intent();
                intent.setClass(act, ACT_ExamTime.class);
                startActivityForResult(intent, DATE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK together with request code DATE updates the views. Any other result, such
        // as leaving ACT_ExamTime by its back button, leaves them as they were.
        switch (resultCode) { // resultCode为回传的标记，ACT_ExamTime中回传的是RESULT_OK
            case RESULT_OK:
                if (requestCode == DATE) {
                    // Uses the same rounded-up day count as onOK, but applies it to the
                    // millisecond distance ACT_ExamTime stored when saving rather than to a fresh
                    // server value.
                    tv_time_distanse.setText((Long.parseLong(share.getString("exam_distanse")) / (24 * 60 * 60 * 1000) + (Long.parseLong(share.getString("exam_distanse")) % (24 * 60 * 60 * 1000) == 0 ? 0 : 1)) + "");
                    tv_time_date.setText(share.getString("exam_date"));
                    tv_distanse.setText((Long.parseLong(share.getString("exam_distanse")) / (24 * 60 * 60 * 1000) + (Long.parseLong(share.getString("exam_distanse")) % (24 * 60 * 60 * 1000) == 0 ? 0 : 1)) + "");
                    tv_date.setText(share.getString("exam_date"));
                }
                break;
            default:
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
