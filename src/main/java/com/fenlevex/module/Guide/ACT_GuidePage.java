/*
 * Launch screen that decides where the user goes next and holds the steps for checking and
 * downloading question-bank data updates. initData hands straight to goNext, which sends a stored
 * group of 0 to ACT_GetLocation after seeding default preferences, sends everyone else to
 * ACT_Main, and then finishes this screen. checkVersion shows a progress dialog, asks the server
 * whether the data changed and notes any newer version. add closes that dialog, fetches the new
 * rows, decrypts and stores them off the main thread, and only then saves the version. Because
 * progressDialog and newVer are shared between the two, checkVersion has to run before add.
 */
package com.fenlevex.module.Guide;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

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
import com.fenlevex.module.Login.location.ACT_GetLocation;
import com.fenlevex.module.main.ACT_Main;
import com.loopj.android.http.RequestParams;

import me.greendao.bean.HaoTiKu;

/**
 * Description：引导页面 <br>
 */
public class ACT_GuidePage extends ACT {
    /**
     * Created in checkVersion and dismissed by add, by the callbacks and by onDestroy, so add
     * relies on checkVersion having set it first.
     */
    private ProgressDialog progressDialog;

    /**
     * Stays empty until checkVersion sees a server "ver" that differs from the stored one; add
     * then writes it as "version" once its insert succeeds.
     */
    private String newVer = "";

    @Override
    protected int getViewByID() {
        return R.layout.act_guide_page;
    }

    @Override
    protected void initData() {
        super.initData();
        goNext();
    }

    /**
     * 下载更新的题库数据并存入数据库
     */

    private void add() {
        // The dialog is closed before the download starts, so nothing on screen shows its
        // progress.
        progressDialog.dismiss();
        HttpCallBack httpCallBack = new HttpCallBack(act) {
            @Override
            public void onOK(final String response) {
                // A minimum-priority background thread keeps the JSON parsing, decryption and
                // database insert off the UI thread.
                Thread thread = new Thread() {
                    public void run() {
                        super.run();
                        if (TextUtils.isEmpty(response))
                            return;
                        // A total of 0 means no new rows, and returning here leaves the stored
                        // version unchanged.
                        if (JSON.parseObject(response).getInteger("total") == 0)
                            return;
                        JSONObject object = JSON.parseObject(response);
                        try {
                            // The "list" field holds an encrypted string that Des2 decrypts into a
                            // JSON array, and each element is parsed into a HaoTiKu, so a total of
                            // 3 gives three rows inserted together.
                            JSONArray jsonArray = JSON.parseArray(Des2
                                    .decrypt(object.getString("list"),
                                            "YOUR_DES_KEY"));
                            HaoTiKu[] haoTiKus = new HaoTiKu[jsonArray.size()];
                            for (int i = 0; i < jsonArray.size(); i++) {
                                haoTiKus[i] = JSON.parseObject(jsonArray.getString(i),
                                        HaoTiKu.class);

                            }
                            // All rows go in through a single transaction.
                            MyApplication.getAnswerDao().insertInTx(haoTiKus);

                        } catch (Exception e) {

                            // Any failure returns before the version is saved, so the next request
                            // still sends the old vid.
                            e.printStackTrace();
                            return;
                        }
                        share.putString("version", newVer);
                    }
                };
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String strResult) {
                progressDialog.dismiss();
            }
        };
        RequestParams rp = new RequestParams();
        rp.put("app", "Version.getUpdateVersion");
        // vid is the stored version, so the server is asked only for the rows newer than it.
        rp.put("vid", share.getString("version"));
        rp.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", rp, httpCallBack);
        // The next screen opens at once, without waiting for the download, and the thread keeps
        // running after this activity finishes.
        goNext();
    }

    /**
     * 检查数据版本
     */
    private void checkVersion() {
        progressDialog = AppDialogUtil.showProgressDialog1(act, act
                .getResources().getString(R.string.hint_get_data));
        HttpCallBack httpCallBack = new HttpCallBack(act) {
            @Override
            public void onOK(String response) {

                // The response's img_url is saved to preferences for later use.
                share.putString("http://r.taolen.com/influx/icon/", JSON
                        .parseObject(response).getString("img_url"));
                // Unless isdelete is exactly "1", which includes a missing field, every
                // HaoTiKuControl row is deleted.
                if (!TextUtils.equals("1", JSON.parseObject(response)
                        .getString("isdelete"))) {
                    MyApplication.getHaoTiKuControlDao().deleteAll();
                }
                // With "0" stored and "12" from the server, newVer becomes "12", is saved as
                // "newVer", and the info text is toasted; "version" itself changes only in add.
                if (!TextUtils.equals(share.getString("version"), JSON
                        .parseObject(response).getString("ver"))) {
                    newVer = JSON.parseObject(response).getString("ver");
                    share.putString("newVer", newVer);
                    AppDialogUtil.toastString(act, JSON.parseObject(response)
                            .getString("info"));
                }

                // Navigation happens only on success; after an error or failure the dialog closes
                // but this screen stays.
                goNext();
                progressDialog.dismiss();

            }

            @Override
            public void onError(int errorNo, String strMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String strResult) {
                progressDialog.dismiss();
            }
        };
        // Missing keys read as "", so "0" is seeded to make sure the first request sends a real
        // version.
        if (TextUtils.isEmpty(share.getString("version")))
            share.putString("version", "0");
        RequestParams rp = new RequestParams();
        rp.put("app", "Common.checkDataUpdate");
        rp.put("vid", share.getString("version"));
        rp.put("device", MyApplication.uniqueId);
        HttpAsynRequest.get("", rp, httpCallBack);
    }

    /**
     * 跳转下一个页面
     */
    private void goNext() {
        Intent intent = new Intent();
        // A group of 0, which is also the value for a missing key, takes the location path and
        // seeds the default answer and info settings.
        if (share.getInt("group") == 0) {
            intent.setClass(act, ACT_GetLocation.class);
            share.putBoolean("answer_next", true);
            share.putBoolean("answer_ansisys", true);
            share.putInt("answer_size", 38);

            share.putBoolean("wrong_clear", true);
            share.putBoolean("my_info", true);
            share.putString("verApk", "60");
        } else {
            intent.setClass(act, ACT_Main.class);
        }
        startActivity(intent);
        // Finishing through ActivityManager removes this screen from the stack, so Back from the
        // next screen does not return here.
        ActivityManager.getAppManager().finishActivity(act);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving its window.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole app through AppExit instead of only closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityManager.getAppManager().AppExit(act);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
