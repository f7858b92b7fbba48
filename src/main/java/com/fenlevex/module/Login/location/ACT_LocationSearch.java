/*
 * Lets the user search for places by typed text. Clicks from the cancel button, and from the
 * SearchView that is given this activity as its listener, all go to onClick. The button closes the
 * page when its label is "取消" and otherwise searches; a click with the edit box's id searches only
 * when the box has text. querySearchLocation sends that text as "Common.getSeachCity" and fills
 * the list with GetArea items through ADA_LocationSearch. Every click then hides the soft
 * keyboard.
 */
package com.fenlevex.module.Login.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.ui.SearchView;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.model.GetArea;
import com.fenlevex.module.Login.adapter.ADA_LocationSearch;
import com.fenlevex.module.Login.httprequest.LoginHttpRequest;

import java.util.List;

/**
 * 搜索地点页面
 */
public class ACT_LocationSearch extends ACT implements View.OnClickListener{

    // 搜索结果列表
    private ListView lv_search_history;
    /**
     * Created on the first query and reshown on later ones, so at most one dialog exists per page.
     */
    private ProgressDialog progressDialog;
    // 搜索编辑框
    private EditText et_searchtext_search;
    // 搜索上的取消按钮
    private Button search_btn;
    /**
     * Replaced by a new adapter on each successful query.
     */
    private ADA_LocationSearch adapter;
    
    private SearchView search;

    @Override
    protected int getViewByID() {
        return R.layout.act_location_search;
    }

    @Override
    protected void initView() {
        super.initView();

        //取消按钮
        search_btn = (Button) act.findViewById(R.id.search_btn);
        et_searchtext_search = (EditText) act.findViewById(R.id.et_searchtext_search);
        lv_search_history = (ListView) act.findViewById(R.id.listView);
        search = (SearchView) act.findViewById(R.id.search);

        search_btn.setOnClickListener(this);
        // 通过该方法为 SearchView 组件设置事件监听器
        search.setOnSearchClickListener(this,act);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // The button's current label picks the action: "取消" closes the page, and any other
                // label runs a search. Unlike the edit box path, this path sends the query even
                // when the text is empty.
                if (TextUtils.equals("取消", search_btn.getText().toString())) {
                    // 返回上个页面
                    ActivityManager.getAppManager().finishActivity();
                }else{
                    querySearchLocation();
                }
                break;
            case R.id.et_searchtext_search:
                // With an empty box the user only gets a toast, and no request is sent.
                if(TextUtils.isEmpty(et_searchtext_search.getText().toString())){
                    AppDialogUtil.toastString(act, "请输入城市");
                }else{
                    querySearchLocation();
                }
                break;
        }
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This runs after every click, cancel included, and uses the window token of the view that
        // currently has focus.
        imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 查询搜索地点
     */
    private void querySearchLocation() {
        // The first call creates the dialog and later calls reuse it, so repeated searches do not
        // stack dialogs.
        if (progressDialog == null){
            progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        }else{
            progressDialog.show();
        }
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(String obj) {
                // Each reply rebuilds the adapter, so the list shows only the latest search
                // results.
                List<GetArea> areas = JSON.parseArray(obj, GetArea.class);
                adapter = new ADA_LocationSearch(act,areas);
                lv_search_history.setAdapter(adapter);
                progressDialog.dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                // Errors and failures close the dialog and keep the previous results on screen.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String failure) {
                progressDialog.dismiss();
            }
        };
        // The query is whatever the edit box holds when the request is made.
        LoginHttpRequest.searchLocation("Common.getSeachCity",et_searchtext_search.getText().toString(),callBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that may still be showing when the page closes during a request.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
