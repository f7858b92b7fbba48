/*
 * Hosts the app's four tab fragments and, on start, runs a chain of server checks: first an
 * app-build check, then a question-data version check, then a download that refills the local
 * question store. The checks pass state through the inherited share store. Its "version" key holds
 * the data version already stored locally, defaulting to "0", and "newVer" holds the one being
 * fetched. The background worker copies "newVer" into "version" unless parsing or inserting
 * throws. The back key is handled as a double-press exit using clickCount, which a Timer thread
 * resets.
 */
package com.fenlevex.module.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.Des2;
import com.fenlevex.module.main.adapter.FragmentTabAdapter;
import com.fenlevex.module.usercenter.utils.Dia_VerUpdate;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.greendao.bean.HaoTiKu;

public class ACT_Main extends ACT {
    /**
     * Counts back presses in the current window; it is volatile because the Timer thread writes it
     * back to 0 while the UI thread reads and increments it.
     */
    private volatile int clickCount = 0;
    public List<Fragment> fragments = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Data version announced by the last checkDataUpdate reply; it is also saved as "newVer" so
     * the download worker can read it.
     */
    private String newVer ="";
    private RadioGroup rgs;
    private RadioButton tab_rb_a;
    private RadioButton tab_rb_b;
    private RadioButton tab_rb_c;
    private RadioButton tab_rb_d;


    @Override
    protected int getViewByID() {
        return R.layout.act_main;
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the update chain before the tabs are built; its replies arrive later on
        // HttpCallBack.
        getVerApk();
        startService(new Intent(act, MessageService.class));
        // Fragments are added in tab order, and the list is handed to FragmentTabAdapter with the
        // tabs_rg group and the tab_content container.
        fragments.add(new FRA_Test());
        fragments.add(new FRA_KnowledgePoint());
        fragments.add(new FRA_Mall());
        fragments.add(new FRA_UserCenter());

        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        tab_rb_a = (RadioButton) findViewById(R.id.tab_rb_a);
        tab_rb_b = (RadioButton) findViewById(R.id.tab_rb_b);
        tab_rb_c = (RadioButton) findViewById(R.id.tab_rb_c);
        tab_rb_d = (RadioButton) findViewById(R.id.tab_rb_d);

        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs);
        // On each tab change, the checked button gets the main_tab_act colour and its _act top
        // icon, while the other three get main_tab_nor and their _nor icons; adding a tab means
        // adding a case and a line to every existing case.
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                switch (checkedId){
                    case R.id.tab_rb_a:
                        tab_rb_a.setTextColor(getResources().getColor(R.color.main_tab_act));
                        // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and
                        // bottom resource ids, so each icon sits above the label and 0 leaves the
                        // other sides empty.
                        tab_rb_a.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_test_act, 0, 0);
                        tab_rb_b.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_b.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_knowledge_point_nor, 0, 0);
                        tab_rb_c.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_c.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_mall_nor, 0, 0);
                        tab_rb_d.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_d.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_user_center_nor, 0, 0);
                        break;
                    case R.id.tab_rb_b:
                        tab_rb_a.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_a.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_test_nor, 0, 0);
                        tab_rb_b.setTextColor(getResources().getColor(R.color.main_tab_act));
                        tab_rb_b.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_knowledge_point_act, 0, 0);
                        tab_rb_c.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_c.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_mall_nor, 0, 0);
                        tab_rb_d.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_d.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_user_center_nor, 0, 0);
                        break;
                    case R.id.tab_rb_c:
                        tab_rb_a.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_a.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_test_nor, 0, 0);
                        tab_rb_b.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_b.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_knowledge_point_nor, 0, 0);
                        tab_rb_c.setTextColor(getResources().getColor(R.color.main_tab_act));
                        tab_rb_c.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_mall_act, 0, 0);
                        tab_rb_d.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_d.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_user_center_nor, 0, 0);
                        break;
                    case R.id.tab_rb_d:
                        tab_rb_a.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_a.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_test_nor, 0, 0);
                        tab_rb_b.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_b.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_knowledge_point_nor, 0, 0);
                        tab_rb_c.setTextColor(getResources().getColor(R.color.main_tab_nor));
                        tab_rb_c.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_mall_nor, 0, 0);
                        tab_rb_d.setTextColor(getResources().getColor(R.color.main_tab_act));
                        tab_rb_d.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_main_user_center_act, 0, 0);
                        break;
                    default: break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press warns and arms a 3 second window, second press within it exits
            switch (clickCount++) {
                case 0:
                    AppDialogUtil.toastString(act, "再次点击退出应用");
                    // A fresh one-shot Timer is made for each first press; after 3000 ms its
                    // thread clears the count and cancels the timer so that thread ends.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            clickCount = 0;
                            timer.cancel();
                        }
                    }, 3000);
                    break;
                // Reached only by a second press inside the 3 second window; the exit is handed to
                // ActivityManager's AppExit.
                case 1:
                    ActivityManager.getAppManager().AppExit(this);
                    break;
                // Presses after the second one, made before the timer resets the count, land here
                // and do nothing.
                default:
                    break;
            }
            // Returning true consumes every back press, so the default back handling never
            // finishes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getVerApk() {
        // Checks for a newer app build; if there is none, checks the question data version
        HttpCallBack httpCallBack = new HttpCallBack(act) {
            @Override
            public void onOK(String response) {
                // versionCode is compared as text with the server's ver; any difference, higher or
                // lower, offers the update dialog and stops the chain, while a match moves on to
                // the data check.
                if(!TextUtils.equals(MyApplication.versionCode+"", JSON.parseObject(response).getString("ver"))) {
                    // ver is shown as major.minor from its tens and units digits: for example 23
                    // becomes 2.3 and 105 becomes 10.5.
                    Dia_VerUpdate dia_verUpdate = new Dia_VerUpdate(ACT_Main.this, String.format(getString(R.string.user_center_ver), JSON.parseObject(response).getInteger("ver") / 10 + "." + JSON.parseObject(response).getInteger("ver") % 10));
                    dia_verUpdate.setUrl(JSON.parseObject(response).getString("url"));
                    dia_verUpdate.show();
                }else {
                    checkVersion();
                }
            }
            // Errors and failures end the chain silently, so no data check runs on this launch.
            @Override
            public void onError(int statusCode, String error) {
            }
            @Override
            public void onFailure(String message) {
            }
        };
        RequestParams requestParams = new RequestParams();
        requestParams.put("app", "Common.checkUpdate");
        requestParams.put("vid", MyApplication.versionCode + "");
        requestParams.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", requestParams, httpCallBack);
    }

    private void checkVersion(){

        HttpCallBack httpCallBack = new HttpCallBack(act) {
            @Override
            public void onOK(String response) {
                // Stores the reply's img_url under a fixed key in share on every reply.
                share.putString("http://r.taolen.com/influx/icon/",JSON.parseObject(response).getString("img_url"));
                // An isdelete value of "1" clears the HaoTiKuControlDao table before the version
                // comparison, whether or not new data follows.
                if (TextUtils.equals("1",JSON.parseObject(response).getString("isdelete"))){
                    MyApplication.getHaoTiKuControlDao().deleteAll();
                }
                // The data is refreshed only when the stored version differs from the server's
                // ver; a match leaves the local store as it is.
                if (!TextUtils.equals(share.getString("version"),JSON.parseObject(response).getString("ver"))){
                    newVer = JSON.parseObject(response).getString("ver");
                    share.putString("newVer",newVer);
                    if (!act.isFinishing()) {
                        // The progress dialog is created only while the activity is alive, and
                        // add's callbacks dismiss it.
                        progressDialog = AppDialogUtil.showProgressDialog1(act, JSON.parseObject(response).getString("info"));
                    }
                    // "0" is the default seeded below for a first run, so the answer table is
                    // cleared only when existing data is being replaced.
                    if (TextUtils.equals(share.getString("version"),"0")) {
                        add();
                    }else {
                        MyApplication.getAnswerDao().deleteAll();
                        add();
                    }
                }
            }
            @Override
            public void onError(int statusCode, String error) {
            }
            @Override
            public void onFailure(String message) {
            }
        };
        // A missing version is seeded as "0" before it is sent as vid, so vid is never empty.
        if (TextUtils.isEmpty(share.getString("version"))){
            share.putString("version", "0");
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("app", "Common.checkDataUpdate");
        requestParams.put("vid", share.getString("version"));
        requestParams.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", requestParams, httpCallBack);
    }

    /**
     * Requests the question data for the stored version, then hands parsing and the database
     * insert to a low-priority thread so the UI thread is not held.
     */
    private void add() {
        HttpCallBack httpCallBack = new HttpCallBack(act) {
            @Override
            public void onOK(final String response) {
                // When the activity is finishing, the reply is dropped: nothing is inserted and
                // version stays unchanged, so the next data check still sees a difference.
                if (!act.isFinishing()) {
                    Thread t = new Thread() {
                        public void run() {
                            super.run();
                            // An empty reply or a total of 0 skips the insert but still falls
                            // through to advance version to newVer.
                            if (!TextUtils.isEmpty(response) && JSON.parseObject(response).getInteger("total") != 0) {
                                JSONObject obj = JSON.parseObject(response);
                                try {
                                    // The list field is a Des2-encrypted string that decrypts to a
                                    // JSON array; each element is mapped to a HaoTiKu entity.
                                    JSONArray array = JSON.parseArray(Des2.decrypt(obj.getString("list"), "YOUR_KEY"));
                                    HaoTiKu[] haoTiKus = new HaoTiKu[array.size()];
                                    for (int i = 0; i < array.size(); i++) {
                                        haoTiKus[i] = JSON.parseObject(array.getString(i), HaoTiKu.class);
                                    }
                                    // insertInTx writes the whole batch in one transaction.
                                    MyApplication.getAnswerDao().insertInTx(haoTiKus);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Returning here skips the version update, leaving the old
                                    // version so a later launch requests the data again.
                                    return;
                                }

                            }
                            // Reads newVer from share rather than from the field, recording the
                            // fetched data version as now stored.
                            share.putString("version", share.getString("newVer"));
                        }
                    };
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.start();

                    // Dismissed as soon as the worker starts, not when it finishes, so the insert
                    // may still be running after the dialog closes.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                // Both error paths close the dialog and leave version untouched.
                if (!act.isFinishing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String message) {
                if (!act.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        };
        RequestParams requestParams = new RequestParams();
        requestParams.put("app", "Version.getUpdateVersion");
        // vid is the old stored version, as checkVersion left it.
        requestParams.put("vid", share.getString("version"));
        requestParams.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", requestParams, httpCallBack);
    }

}
