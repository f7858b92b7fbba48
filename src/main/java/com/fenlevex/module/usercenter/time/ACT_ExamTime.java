/*
 * Lets the user pick an exam date on a calendar and save it. initData preselects the date stored
 * in share under "exam_date", or today when none is stored; it also labels the week days, blocks
 * dates before today and mirrors each tap into tv_time. The save button sends tv_time's text to
 * the server. On success, the date and its distance from now in milliseconds go into share and
 * RESULT_OK is set, which ACT_ExamLast reads to refresh its countdown.
 */
package com.fenlevex.module.usercenter.time;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.DateUtil;
import com.fenlevex.module.usercenter.httprequest.Request;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类 名 称：ACT_ExamTime
 * <p>
 * 类 描 述：倒计时默认时间
 */
public class ACT_ExamTime extends ACT implements View.OnClickListener {

    private Button btn_left, btn_right;
    private int distance;

    private MaterialCalendarView calendarView;
    private TextView tv_time;
    /**
     * Week-day labels starting from Sunday; the formatter below maps dayOfWeek 1 to index 0.
     */
    private final String[] weeks = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    private ProgressDialog progressDialog;

    @Override
    protected int getViewByID() {
        return R.layout.act_exam_time;
    }

    @Override
    protected void initView() {
        super.initView();
        calendarView = (MaterialCalendarView) act.findViewById(R.id.calendarView);
        tv_time = (TextView) act.findViewById(R.id.tv_time);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        btn_right = (Button) act.findViewById(R.id.btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Parses the stored date in year-month-day form. A ParseException is caught and only
        // printed, which skips the rest of the try block.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date;
            if (!TextUtils.isEmpty(share.getString("exam_date")))
                date = sdf.parse(share.getString("exam_date"));
            else
                date = new Date();
            calendarView.setDateSelected(date, true);
            calendarView.setCurrentDate(sdf.parse(share.getString("exam_date")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // tv_time starts with the stored text even before any tap, so saving without picking
        // resends that date.
        tv_time.setText(share.getString("exam_date"));
        calendarView.setWeekDayFormatter(new WeekDayFormatter() {
            @Override
            public CharSequence format(int dayOfWeek) {
                return weeks[dayOfWeek - 1];
            }
        });
        // Setting the minimum date to now keeps days before today from being picked.
        calendarView.state().edit().setMinimumDate(new Date()).commit();
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay date, boolean b) {
                // CalendarDay months count from 0, hence the +1, so month index 2 becomes "3". The
                // numbers are not zero-padded, so the text reads like year-3-5 rather than
                // year-03-05.
                tv_time.setText((date.getYear()) + "-" + (date.getMonth() + 1) + "-" + date.getDay());
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.btn_right:
                progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));

                HttpCallBack callBack = new HttpCallBack(act) {
                    @Override
                    public void onOK(String response) {
                        progressDialog.dismiss();

                        // The distance is computed when the response arrives: DateUtil parses
                        // tv_time's text, the current time is subtracted, and the result is stored
                        // as a decimal string that ACT_ExamLast later reads with Long.parseLong.
                        Long time = DateUtil.getDateLong(tv_time.getText().toString()) - new Date().getTime();
                        share.putString("exam_distanse", time + "");
                        share.putString("exam_date", tv_time.getText().toString());
                        // RESULT_OK is set before closing so the caller's onActivityResult
                        // refreshes. An error or failure only dismisses the dialog and sets no
                        // result.
                        setResult(RESULT_OK);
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

                Request.setExamTime("User.setExamTime", share.getString("open_id"), tv_time.getText().toString(), callBack);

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
