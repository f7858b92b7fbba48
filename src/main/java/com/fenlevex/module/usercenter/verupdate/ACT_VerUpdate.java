/*
 * Shows the app's version, asks the server whether a newer build exists, and lets the user
 * download it. initData starts the check and at once shows the local version. When the response
 * arrives, onOK toggles the update button, replaces the label with the server version and stores
 * the download URL in a field. Tapping the update button passes that URL to intoDownloadManager,
 * which queues the download and saves its id in shared preferences for DownLoadBroadcastReceiver
 * to match when the download completes.
 */
package com.fenlevex.module.usercenter.verupdate;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpAsynRequest;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.loopj.android.http.RequestParams;

public class ACT_VerUpdate extends ACT implements View.OnClickListener{

    private TextView tv_ver_info;
    private ImageView tv_ver_update;
    private Button btn_left;

    /**
     * Download URL from the last successful update check; it stays null until a response arrives,
     * and the download step then shows a failure toast.
     */
    private String url;
    private ProgressDialog progressDialog;
    @Override
    protected int getViewByID() {
        return R.layout.act_ver_update;
    }

    @Override
    protected void initView() {
        super.initView();

        tv_ver_info = act.findViewById(R.id.tv_ver_info);
        tv_ver_update = act.findViewById(R.id.tv_ver_update);
        btn_left = act.findViewById(R.id.btn_left);

        tv_ver_update.setOnClickListener(this);
        btn_left.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        getVerApk();
        // Version codes are shown as tens and units: versionCode 23 reads as 2.3 and 105 as 10.5.
        tv_ver_info.setText(String.format(getString(R.string.user_center_ver), (MyApplication.versionCode / 10) + "." + (MyApplication.versionCode % 10)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.tv_ver_update:
              // Uses whatever URL the update check has delivered by the time of the tap.
              intoDownloadManager(url,act);

                break;
        }
    }

    private void  getVerApk(){
        // The dialog stays up until one of the three callbacks below dismisses it.
        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        HttpCallBack  httpCallBack = new HttpCallBack(act) {
            @Override
            public void onOK(final String response) {

                // Compares the server's ver as a string with the local code: an equal value means
                // no update and hides the button, and any other value shows it.
                if(TextUtils.equals("" + MyApplication.versionCode, JSON.parseObject(response).getString("ver"))){
                    tv_ver_update.setVisibility(View.GONE);
                }else {
                    tv_ver_update.setVisibility(View.VISIBLE);
                }

                // Replaces the local version with the server version, split the same way, so ver
                // 24 shows as 2.4.
                tv_ver_info.setText(String.format(getString(R.string.user_center_ver), (JSON.parseObject(response).getInteger("ver") / 10) + "." + (JSON.parseObject(response).getInteger("ver") % 10)));
                url = JSON.parseObject(response).getString("url");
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


        RequestParams params = new RequestParams();
        // The server method is named by the app parameter, while the path given to HttpAsynRequest
        // is empty; vid and device identify the installed build and the device.
        params.put("app", "Common.checkUpdate");
        params.put("vid", "" + MyApplication.versionCode);
        params.put("device", MyApplication.uniqueId);

        HttpAsynRequest.get("", params, httpCallBack);
    }


    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void intoDownloadManager(String url, Context act) {
        //这个是下载管理器

        DownloadManager dManager =(DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        if(!TextUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://"))) {
            Uri uri = Uri.parse(url);
            //往外部公共目录下载数据
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Saves to the public Downloads directory under a fixed file name, so every update
            // download targets the same name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "山东教师招聘考试.apk");
            request.setDescription("山东教师招聘考试最新版现在版本下载");
            // The system notification is shown while downloading and stays after the download
            // completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Marks the file as an APK so the system treats it as an installable package.
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            //上面这些按照自己的需求进行设置
            request.setVisibleInDownloadsUi(true);
            //在下载目录中可以看到软件

            long refernece = dManager.enqueue(request);//这个是任务ID,需要用sharepreference 保存并传入广播用于判断

            // Holds the id of the queued download; commit writes synchronously, so the id is
            // stored before the completion broadcast reaches DownLoadBroadcastReceiver. Only one
            // id is kept, so a newer download replaces it and the receiver then ignores completion
            // of the earlier one.
            SharedPreferences sPreferences = act.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);

            sPreferences.edit().putLong("plato", refernece).commit();
        }else {
            AppDialogUtil.toastString(act,"下载失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }
}
