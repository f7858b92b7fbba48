/*
 * Mock-exam screen: it shows the user's stored avatar and nickname, fetches the exam details for
 * the stored location and open id, and runs the exam in ACT_Answer. When the exam returns, it
 * shows the result and turns the main button into a share button. The field type holds the
 * screen's state: 1 after initView makes the main button start an exam, and 2, set when an exam
 * result arrives, makes it open Dia_Share. Tapping the head opens a photo menu. An image returned
 * under request code 2000 or 2001 is decoded and saved on a background thread, then uploaded by
 * setHead, which stores the returned URL as user_head. setHead reuses the progress dialog created
 * in getMockInfo.
 */
package com.fenlevex.module.test.exam;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.BitmapUtil;
import com.fenlevex.common.util.PopupWinUtil;
import com.fenlevex.model.MockInfo;
import com.fenlevex.module.knowledge.util.Dia_Share;
import com.fenlevex.module.question.ACT_Answer;
import com.fenlevex.module.test.httprequest.TestRequest;
import com.fenlevex.module.test.utils.Dia_ExamSettingName;
import com.fenlevex.module.usercenter.httprequest.Request;

import java.io.File;

public class ACT_ExamMoni extends ACT implements View.OnClickListener {

    /**
     * Request code for ACT_Answer launches; onActivityResult matches it to show the exam result.
     */
    private final int EXAM = 1000;
    private MockInfo mockInfo;
    private ProgressDialog progressDialog;
    private Button btn_kaoshi;
    private TextView btn_againkaoshi;
    private TextView tv_name;
    private ImageView imv_head;
    private Bitmap bitmap;
    private File file;
    private TextView tv_kemu;
    private TextView tv_biaozhun;
    private TextView tv_hege;
    private LinearLayout lnl_again;
    /**
     * Score from the last exam result, quoted in the share text.
     */
    private float score;
    private long timeCount;
    private Dia_ExamSettingName.Builder dialogS = null;
    private Button btn_left;

    public ACT_ExamMoni() {
        type = 0;
    }

    /**
     * 0 from the constructor, 1 once initView runs, and 2 after an exam result; btn_kaoshi does
     * nothing for any other value.
     */
    private int type;


    @Override
    protected int getViewByID() {
        return R.layout.act_exam_moni;
    }


    @Override
    protected void initView() {
        super.initView();
        imv_head = (ImageView) act.findViewById(R.id.imv_head);
        tv_name = (TextView) act.findViewById(R.id.tv_name);
        tv_kemu = (TextView) act.findViewById(R.id.tv_kemu);
        tv_biaozhun = (TextView) act.findViewById(R.id.tv_biaozhun);
        tv_hege = (TextView) act.findViewById(R.id.tv_hege);
        btn_againkaoshi = (TextView) act.findViewById(R.id.btn_againkaoshi);
        btn_kaoshi = (Button) act.findViewById(R.id.btn_kaoshi);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        lnl_again = (LinearLayout) act.findViewById(R.id.lnl_again);


        btn_left.setOnClickListener(this);
        btn_kaoshi.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        imv_head.setOnClickListener(this);
        btn_againkaoshi.setOnClickListener(this);

        type = 1;
    }

    @Override
    protected void initData() {
        super.initData();
        // With no stored avatar URL, the head keeps whatever image the layout gives it.
        if (!TextUtils.isEmpty(share.getString("user_head"))) {
            imageLoader.setCircleImageByUrl(imv_head, share.getString("user_head"), 6);
        }
        if (!TextUtils.isEmpty(share.getString("user_nick_name"))) {
            tv_name.setText(share.getString("user_nick_name"));
        } else {
            // With no stored nickname, the name dialog opens at once with tv_name; starting an
            // exam later needs tv_name to have text.
            dialogS = new Dia_ExamSettingName.Builder(this, tv_name);
            dialogS.create().show();
        }
        getMockInfo();
    }

    private void getMockInfo() {
        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        HttpCallBack callBack = new HttpCallBack(act) {

            @Override
            public void onOK(String str) {
                mockInfo = JSON.parseObject(str, MockInfo.class);

                tv_kemu.setText(mockInfo.getSubject());
                // With num 50 and time 60, for example, this shows 50题，60分钟.
                tv_biaozhun.setText(String.format("%s题，%s分钟", mockInfo.getNum(), mockInfo.getTime()));
                tv_hege.setText(String.format("满分%s分，%s分上榜", mockInfo.getScore(), mockInfo.getMin_score()));

                // The time is parsed again as a number, so a value that is not a whole number
                // throws NumberFormatException inside the callback.
                timeCount = Long.parseLong(mockInfo.getTime());
                progressDialog.dismiss();
            }

            @Override
            public void onError(int errno, String strerr) {
                progressDialog.dismiss();
                // Error code 1005 also closes the screen; other errors and failures only dismiss
                // the dialog.
                if (errno == 1005) {
                    ActivityManager.getAppManager().finishActivity();
                }
            }

            @Override
            public void onFailure(String e) {
                progressDialog.dismiss();
            }
        };
        TestRequest.getMockInfo("Exam.getMockInfo", share.getString("locationID"), share.getString("open_id"), callBack);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.imv_head:
                PopupWinUtil.showZhaoXiangWin(this, R.array.menu_zhaoxiang);
                break;
            case R.id.tv_name:
                dialogS = new Dia_ExamSettingName.Builder(this, tv_name);
                dialogS.create().show();
                break;
            case R.id.btn_kaoshi:
                // Both exam buttons require a name in tv_name; when it is empty, the tap does
                // nothing.
                if (type == 1) {
                    if (!TextUtils.isEmpty(tv_name.getText())) {
                        Intent intent = new Intent();
                        intent.putExtra("type", 13);
                        intent.putExtra("mockInfo", mockInfo);
                        intent.setClass(act, ACT_Answer.class);
                        startActivityForResult(intent, EXAM);
                    }
                } else if (type == 2) {
                    Dia_Share dia = new Dia_Share(this);
                    // With no stored user_id, the plain share URL is used. Otherwise the id query
                    // is user_id plus 150000, so user_id 25 gives id=150025. A user_id that is not
                    // a whole number throws NumberFormatException.
                    dia.setUrl(TextUtils.isEmpty(share.getString("user_id")) ? "http://share.example/share.php" : "http://share.example/share.php?id=" + ((TextUtils.isEmpty(share.getString("user_id")) ? 0 : Integer.parseInt(share.getString("user_id"))) + 150000));
                    dia.setTitle("我正在用山东教师招聘考试题库APP学习");
                    // The same sum fills %d, and the float score is appended as text, so a score
                    // of 85 reads 85.0分.
                    dia.setContent(String.format("我是第%d位考生，我在考了%s", ((TextUtils.isEmpty(share.getString("user_id")) ? 0 : Integer.parseInt(share.getString("user_id"))) + 150000), score + "分"));
                    dia.show();
                }
                break;
            case R.id.btn_againkaoshi:
                // This button is shown only after a first exam finishes, and it launches the same
                // exam again with the same MockInfo.
                if (!TextUtils.isEmpty(tv_name.getText())) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 13);
                    intent.putExtra("mockInfo", mockInfo);
                    intent.setClass(act, ACT_Answer.class);
                    startActivityForResult(intent, EXAM);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK is handled, and the request code then picks the branch, so a cancelled
        // exam or photo leaves the screen as it was.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 2000) {
                    final Dialog dialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
                    // Decoding and saving run off the main thread. The file field set there is
                    // read in onPostExecute, which runs on the main thread after doInBackground.
                    new AsyncTask<Integer, Integer, String>() {
                        @Override
                        protected String doInBackground(Integer... params) {
                            // Reads the image at the URI returned in data, resolved to a file
                            // path.
                            bitmap = BitmapUtil.getimage(BitmapUtil.getRealFilePath(act, Uri.parse(String
                                    .valueOf(data.getData()))));
                            file = BitmapUtil.saveMyBitmap("head", bitmap);
                            return "";
                        }

                        @Override
                        protected void onPreExecute() {
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            setHead(file);
                            dialog.cancel();
                        }
                    }.execute();
                }
                if (requestCode == 2001) {
                    final Dialog dialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
                    new AsyncTask<Integer, Integer, String>() {
                        @Override
                        protected String doInBackground(Integer... params) {

                            // Request code 2001 reads the fixed xiaoma.jpg in external storage
                            // instead of a returned URI.
                            bitmap = BitmapUtil.getimage(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
                            file = BitmapUtil.saveMyBitmap("head", bitmap);
                            return "";
                        }

                        @Override
                        protected void onPreExecute() {
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            setHead(file);
                            dialog.cancel();
                        }
                    }.execute();
                }
                if (requestCode == EXAM) {
                    lnl_again.setVisibility(View.VISIBLE);
                    score = data.getExtras().getFloat("score");
                    tv_kemu.setText(data.getExtras().getString("title"));
                    // The duration is in seconds, so 754 shows as 12分34秒.
                    tv_biaozhun.setText(String.format("%s分%s秒", data.getExtras().getLong("duration") / 60 + "", data.getExtras().getLong("duration") % 60 + ""));
                    tv_hege.setText(String.format("%s分", score + ""));
                    // From here on, the main button shares the result instead of starting an exam.
                    btn_kaoshi.setText("分享给好友");
                    type = 2;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the field progressDialog again, so getMockInfo must already have created it. The file
     * parameter hides the field of the same name.
     */
    private void setHead(File file) {
        progressDialog.show();
        HttpCallBack callBack = new HttpCallBack(act) {

            @Override
            public void onOK(String str) {
                progressDialog.dismiss();
                // The returned url is saved first, so the head shown here and in later initData
                // calls both come from preferences.
                share.putString("user_head", JSON.parseObject(str).getString("url"));
                imageLoader.setCircleImageByUrl(imv_head, share.getString("user_head"), 6);
            }

            @Override
            public void onError(int errno, String strerr) {
                progressDialog.dismiss();
                if (errno == 1005) {
                    ActivityManager.getAppManager().finishActivity();
                }
            }

            @Override
            public void onFailure(String e) {
                progressDialog.dismiss();
            }
        };
        // The upload is keyed by the stored open_id.
        Request.setUserHead("User.uploadHeadImage", share.getString("open_id"), file, callBack);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still shown at destroy, such as during a pending request, so its
        // window does not leak.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
