/*
 * Installs the APK that ACT_VerUpdate queued when a download broadcast arrives. It reads the
 * download id from the intent and the id saved under plato in the downloadplato preferences. Only
 * on a match does it resolve the downloaded file and start a viewer for it as a package, or show a
 * failure toast when the file cannot be found.
 */
package com.fenlevex.module.usercenter.verupdate;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.BitmapUtil;

import java.io.File;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            //这个是接受广播，用唯一的ID来判断是否下载完成
            long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            SharedPreferences sPreferences = context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
            // The two defaults differ, -1 for the intent and 0 for the preferences, so a broadcast
            // without an id never matches when nothing has been stored.
            long refernece = sPreferences.getLong("plato", 0);

            if (refernece == myDwonloadID) {

                String serviceString = Context.DOWNLOAD_SERVICE;
                DownloadManager dManager = (DownloadManager) context.getSystemService(serviceString);
                Intent install = new Intent(Intent.ACTION_VIEW);
                // DownloadManager returns null here when the download did not finish successfully.
                Uri downloadFileUri = dManager.getUriForDownloadedFile(myDwonloadID);

                install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // Required because the activity is started from a receiver's context rather than
                // from an Activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //执行action是显示用户用于操作数据的APP。
                if(downloadFileUri != null){
                   // Turns the content URI into a file path through BitmapUtil so the file's
                   // existence can be checked before the installer is launched.
                   final File file = new File(BitmapUtil.getRealFilePath(context,downloadFileUri));
                   if(file.exists())
                       context.startActivity(install);
                   else
                       AppDialogUtil.toastString(context, "下载失败");
                }else
                    AppDialogUtil.toastString(context, "下载失败");
            }
        }
    }
