/*
 * Shows subjects in an ExpandableListView that is filled from a server request. initView finds the
 * views and wires the back button. initData uses the title view found there, reads the launch type
 * and then calls getSubject. getSubject shows a progress dialog and sends "Common.getSubject"; on
 * success it parses the response as a JSON array and sets an ADA_GetCapter built with the type,
 * and each callback dismisses the dialog.
 */
package com.fenlevex.module.test.capter;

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
import com.fenlevex.common.util.TitleView;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.module.test.adapter.ADA_GetCapter;
import com.fenlevex.module.test.httprequest.TestRequest;
import com.fenlevex.module.test.utils.Dia_Remeber;

import java.util.List;

public class ACT_CapterTest extends ACT implements View.OnClickListener {
    private TitleView title;
    private Button back;
    private ProgressDialog progressDialog;
    private ExpandableListView listView;
    private ADA_GetCapter getCapter;

    private int type;

    @Override
    protected int getViewByID() {
        return R.layout.act_capter_test;
    }


    @Override
    protected void initView() {
        super.initView();
        listView = (ExpandableListView) act.findViewById(R.id.listView);
        title = (TitleView) act.findViewById(R.id.title);
        back = (Button) act.findViewById(R.id.btn_left);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Without extras, type stays 0, no title or dialog is shown, and the list is still
        // requested with type 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type");

            // Type 12 only sets the title. Any other type shows Dia_Remeber when the stored
            // capterStep is nonzero, and the request below still runs either way.
            if (type == 12) {
                title.setTitle(getString(R.string.main_tiku));
            } else {
                if (share.getInt("capterStep") != 0) {
                    Dia_Remeber dia_remeber = new Dia_Remeber(this);
                    dia_remeber.setType(type);
                    dia_remeber.show();
                }
            }
        }
        getSubject();
    }

    private void getSubject() {
        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        HttpCallBack callBack = new HttpCallBack(act) {

            @Override
            public void onOK(String str) {
                List<GetCityOrKnowledge> getCityOrKnowledge = JSON.parseArray(str, GetCityOrKnowledge.class);
                // The adapter is created only here, once the data has arrived, so the list stays
                // empty if the request fails.
                getCapter = new ADA_GetCapter(act, getCityOrKnowledge, type);
                listView.setAdapter(getCapter);
                progressDialog.dismiss();
            }

            @Override
            public void onError(int errno, String strerr) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String e) {
                progressDialog.dismiss();
            }
        };
        TestRequest.getSubject("Common.getSubject", callBack);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when getSubject never ran. Dismissing a dialog that is still shown at destroy keeps
        // its window from leaking.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
