/*
 * Counts the current user's answered records from the local HaoTiKuControl table and shows them as
 * a right/wrong pie chart with counts and percentages. initView binds the views and then calls
 * generateData once. generateData loads rows through getData, which filters by the username kept
 * in share, and adds each one to the wrong or right totals. It then writes the chart and the four
 * text views. The back button closes the screen through ActivityManager.
 */
package com.fenlevex.module.test.mytest;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import me.greendao.bean.HaoTiKuControl;
import me.greendao.dao.HaoTiKuControlDao;

/**
 * 我的测试
 *
 */
public class ACT_MyTest extends ACT implements View.OnClickListener {

    private PieChartView chart;
    private TextView tv_wrong_value, tv_wrong_balance, tv_right_value, tv_right_balance;
    /**
     * Kept as floats so the percentage division keeps its fraction; both start at 0 and are only
     * added to inside generateData.
     */
    private float wrong;
    private float right;
    private Button btn_left;
    private PieChartData data;

    @Override
    protected int getViewByID() {
        return R.layout.act_my_test;
    }

    @Override
    protected void initView() {
        super.initView();
        chart = (PieChartView) act.findViewById(R.id.chart);
        tv_wrong_value = (TextView) act.findViewById(R.id.tv_wrong_value);
        tv_wrong_balance = (TextView) act.findViewById(R.id.tv_wrong_balance);
        tv_right_value = (TextView) act.findViewById(R.id.tv_right_value);
        tv_right_balance = (TextView) act.findViewById(R.id.tv_right_balance);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        // Must run after the findViewById calls, because generateData writes into those views.
        generateData();
        btn_left.setOnClickListener(this);
    }

    private void generateData() {
        List<SliceValue> values = new ArrayList<>();
        List datas = getData();
        // With no records, one slice of weight 1 in the test_chart color fills the chart so it is
        // not blank, and both counts stay 0.
        if (datas.size() == 0) {
            SliceValue sliceValue = new SliceValue(1, act.getResources().getColor(R.color.test_chart));
            values.add(sliceValue);
        } else {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) != null) {
                    HaoTiKuControl haoTiKuControl = (HaoTiKuControl) datas.get(i);
                    // A row counts only if one flag is non-null and nonzero. is_right == 1 wins,
                    // so a row with both flags at 1 counts as right only. A row with is_right 2
                    // and is_wrong 0 passes this test but is counted nowhere.
                    if ((haoTiKuControl.getIs_right() != null && haoTiKuControl.getIs_right() != 0) || (haoTiKuControl.getIs_wrong() != null && haoTiKuControl.getIs_wrong() != 0)) {
                        if (haoTiKuControl.getIs_right() != null && haoTiKuControl.getIs_right() == 1) {
                            right = right + 1;
                        } else {
                            if (haoTiKuControl.getIs_wrong() != null && haoTiKuControl.getIs_wrong() == 1) {
                                wrong = wrong + 1;
                            }
                        }
                    }
                }
            }
            // Wrong is added before right, so slice order is fixed; if no row was answered, both
            // slices have weight 0.
            SliceValue sliceValue = new SliceValue(wrong, act.getResources().getColor(R.color.answer_wrong));
            values.add(sliceValue);
            SliceValue sliceValue1 = new SliceValue(right, act.getResources().getColor(R.color.main_tab_act));
            values.add(sliceValue1);
        }
        tv_wrong_value.setText((int) wrong + "");
        tv_right_value.setText((int) right + "");
        // One decimal with a leading zero: 1 wrong out of 3 gives "33.3 %", and 1 out of 30 gives
        // "3.3 %".
        DecimalFormat df = new DecimalFormat("0.0");
        // The zero check keeps an empty tally from dividing by zero. For 1 wrong and 3 right, 100
        // * 1 / 4 formats as "25.0 %" and the right share as "75.0 %".
        tv_wrong_balance.setText(right + wrong == 0 ? "0 %" : df.format((100 * wrong) / (right + wrong)) + " %");
        tv_right_balance.setText(right + wrong == 0 ? "0 %" : df.format((100 * right) / (right + wrong)) + " %");
        data = new PieChartData(values);
        data.setSlicesSpacing(0);
        chart.setPieChartData(data);
    }

    /**
     * 查询当前用户的所有做题记录
     */
    private List getData() {
        QueryBuilder<HaoTiKuControl> qb = MyApplication.getHaoTiKuControlDao().queryBuilder();
        // Only rows whose Username equals the saved username are returned, with no filter on the
        // flags; generateData does that filtering.
        qb.where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")));
        return qb.list();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
        }
    }
}
