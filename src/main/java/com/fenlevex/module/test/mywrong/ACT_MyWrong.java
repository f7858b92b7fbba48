/*
 * Lists the current user's question records of one kind, picked by the "type" extra: flagged wrong
 * for 1, collected for 2 and flagged out for 3. update queries the local table into data and shows
 * its size, then fetches the subject list from the server and shows each subject that has matching
 * records through ADA_Subject. The clear action resets the matching flag on every loaded record,
 * and the test entry opens ACT_Answer and reloads when it returns RESULT_OK. type and data are
 * shared by the queries and the click handlers. progressDialog is created in initData before the
 * first update and is shown again for each reload.
 */
package com.fenlevex.module.test.mywrong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.TitleView;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.module.question.ACT_Answer;
import com.fenlevex.module.test.adapter.ADA_Subject;
import com.fenlevex.module.test.httprequest.TestRequest;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import me.greendao.bean.HaoTiKuControl;
import me.greendao.dao.HaoTiKuControlDao;

/**
 * 我的错题
 */
public class ACT_MyWrong extends ACT implements View.OnClickListener {
    private Button btn_left;
    private Button btn_wrong_clear;
    private ListView lv_wrong;
    private LinearLayout lnl_see, lnl_test;
    private LinearLayout lnl_list;
    private LinearLayout lnl_control;
    private TextView tv_see_all, tv_test_all;
    private ProgressDialog progressDialog;
    /**
     * Raw HaoTiKuControl rows from searchControl; update replaces the list, and the clear action
     * resets it to empty.
     */
    private List data;
    private TitleView title;
    private TextView tv_clear, tv_see_all_title, tv_test_all_title;
    /**
     * 1, 2 or 3 selects the flag column used by both queries and by the clear action; ACT_Answer
     * receives it shifted by 5.
     */
    private int type;
    /**
     * Request code for the test launch; onActivityResult also reloads for request code 1200.
     */
    private final int UPDATE = 1000;

    @Override
    protected int getViewByID() {
        return R.layout.act_my_wrong;
    }

    @Override
    protected void initView() {
        super.initView();
        title = (TitleView) act.findViewById(R.id.title);
        tv_see_all = (TextView) act.findViewById(R.id.tv_see_all);
        tv_test_all = (TextView) act.findViewById(R.id.tv_test_all);
        lnl_see = (LinearLayout) act.findViewById(R.id.lnl_see);
        lnl_test = (LinearLayout) act.findViewById(R.id.lnl_test);
        lnl_list = (LinearLayout) act.findViewById(R.id.lnl_list);
        lnl_control = (LinearLayout) act.findViewById(R.id.lnl_control);
        lv_wrong = (ListView) act.findViewById(R.id.lv_wrong);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        btn_wrong_clear = (Button) act.findViewById(R.id.btn_wrong_clear);
        tv_clear = (TextView) act.findViewById(R.id.tv_clear);
        tv_see_all_title = (TextView) act.findViewById(R.id.tv_see_all_title);
        tv_test_all_title = (TextView) act.findViewById(R.id.tv_test_all_title);
        lnl_see.setOnClickListener(this);
        lnl_test.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_wrong_clear.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Without extras, type stays 0 and loading still runs.
        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");
            // When extras carry type 0, initData stops here, so no dialog is created and data is
            // never loaded.
            if (type == 0) {
                return;
            }
            title.setTitle(getIntent().getExtras().getString("title"));
            tv_clear.setText(getIntent().getExtras().getString("clear"));
            tv_test_all_title.setText(getIntent().getExtras().getString("test"));
            // Only type 1 keeps the see-all entry and the control row; types 2 and 3 hide both, so
            // their see-all label is not set.
            switch (type) {
                case 1:
                    tv_see_all_title.setText(getIntent().getExtras().getString("see"));
                    break;
                case 2:
                    lnl_see.setVisibility(View.GONE);
                    lnl_control.setVisibility(View.GONE);
                    break;
                case 3:
                    lnl_see.setVisibility(View.GONE);
                    lnl_control.setVisibility(View.GONE);
                    break;
            }
        }
        // Created before update because every path of the getSubject callback dismisses it.
        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        update();
        // The icon mirrors the stored wrong_clear flag, which the btn_wrong_clear click toggles.
        int drawId = share.getBoolean("wrong_clear") ? R.drawable.ic_answer_setting_on : R.drawable.ic_answer_setting_off;
        btn_wrong_clear.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawId, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.tv_clear:
                // Each loaded row has the flag for the current type set to 0 and is written back
                // with a DAO update. Replacing data with an empty list afterwards stops the test
                // entry from opening until the next reload.
                for (int i = 0; i < data.size(); i++) {
                    HaoTiKuControl haoTiKuControl = (HaoTiKuControl) data.get(i);
                    switch (type) {
                        case 1:
                            haoTiKuControl.setIs_wrong(0);
                            break;
                        case 2:
                            haoTiKuControl.setIs_collection(0);
                            break;
                        case 3:
                            haoTiKuControl.setIs_out(0);
                            break;
                    }
                    MyApplication.getHaoTiKuControlDao().update(haoTiKuControl);
                }
                data = new ArrayList();
                tv_see_all.setText("0");
                tv_test_all.setText("0");
                lnl_list.setVisibility(View.GONE);
                break;
            case R.id.lnl_see:
                Intent intent = new Intent();
                // Uses a fixed type 5 and a plain startActivity, so returning from it does not
                // reload this screen.
                intent.putExtra("type", 5);
                intent.setClass(act, ACT_Answer.class);
                startActivity(intent);
                break;
            case R.id.lnl_test:
                // Opens only when records exist. type + 5 maps 1, 2 and 3 to 6, 7 and 8, and the
                // UPDATE code triggers a reload on RESULT_OK.
                if (data.size() > 0) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("type", type + 5);
                    intent2.setClass(act, ACT_Answer.class);
                    startActivityForResult(intent2, UPDATE);
                }
                break;
            case R.id.btn_wrong_clear:
                // The flag is flipped, saved and read back, so the icon follows the same rule as
                // in initData.
                share.putBoolean("wrong_clear", !share.getBoolean("wrong_clear"));
                int drawId = share.getBoolean("wrong_clear") ? R.drawable.ic_answer_setting_on : R.drawable.ic_answer_setting_off;
                btn_wrong_clear.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawId, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads; any other result leaves the screen as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case UPDATE:
                        // The dialog is shown again here because the earlier load's callback
                        // dismissed it.
                        progressDialog.show();
                        update();
                        break;
                    case 1200:
                        progressDialog.show();
                        update();
                        break;
                }
                break;
        }
    }

    /**
     * 按类型查询当前用户的题目记录
     */
    private List searchControl() {
        QueryBuilder<HaoTiKuControl> qb = MyApplication.getHaoTiKuControlDao().queryBuilder();
        switch (type) {
            case 1:
                qb.where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_wrong.eq(1));
                break;
            case 2:
                qb.where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_collection.eq(1));
                break;
            case 3:
                qb.where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_out.eq(1));
                break;
        }
        return qb.list();
    }

    /**
     * 查询指定科目下该类型的题目个数
     */
    private int searchControlForSubject(String subject_id) {
        QueryBuilder<HaoTiKuControl> qb = MyApplication.getHaoTiKuControlDao().queryBuilder();
        switch (type) {
            case 1:
                qb.where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_wrong.eq(1), HaoTiKuControlDao.Properties.Subject_id.eq(subject_id));
                break;
            case 2:
                qb.where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_collection.eq(1), HaoTiKuControlDao.Properties.Subject_id.eq(subject_id));
                break;
            case 3:
                qb.where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_out.eq(1), HaoTiKuControlDao.Properties.Subject_id.eq(subject_id));
                break;
        }
        return qb.list().size();
    }

    private void getSubject() {
        HttpCallBack mCallBack = new HttpCallBack(act) {
            @Override
            public void onOK(String t) {
                // Each subject id from the server is counted locally, and only subjects with a
                // nonzero count are kept, with the count stored on them. For example, if the
                // server returns 3 subjects and local rows exist for 2, the list shows 2.
                List<GetCityOrKnowledge> getCityOrKnowledge = JSON.parseArray(t, GetCityOrKnowledge.class);
                List<GetCityOrKnowledge> newData = new ArrayList<GetCityOrKnowledge>();
                for (int i = 0; i < getCityOrKnowledge.size(); i++) {
                    int count = searchControlForSubject(getCityOrKnowledge.get(i).getId());
                    if (count != 0) {
                        getCityOrKnowledge.get(i).setCount(count);
                        newData.add(getCityOrKnowledge.get(i));
                    }
                }
                // When no subject has matching records, the list section is hidden rather than
                // showing an empty adapter.
                if (newData.size() != 0) {
                    ADA_Subject ada_subject = new ADA_Subject(act, newData, type);
                    lv_wrong.setAdapter(ada_subject);
                    lnl_list.setVisibility(View.VISIBLE);
                } else {
                    lnl_list.setVisibility(View.GONE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String content) {
                progressDialog.dismiss();
            }
        };
        // The call is asynchronous, so the dialog stays up until one of the callbacks above runs.
        TestRequest.getSubject("Common.getSubject", mCallBack);
    }

    /**
     * 刷新界面
     */
    private void update() {
        // The local count is set right away and the subject list arrives later, so the two totals
        // can show before the list.
        data = searchControl();
        tv_see_all.setText(data.size() + "");
        tv_test_all.setText(data.size() + "");
        getSubject();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initData returned early and never created the
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
