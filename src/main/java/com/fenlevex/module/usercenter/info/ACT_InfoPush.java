/*
 * Shows and toggles whether push messages are received, with the boolean stored under "my_info" in
 * share as the single source of truth. initView wires the back and toggle buttons, and initData
 * paints the toggle's right-hand icon from the stored flag. Each toggle click first stops or
 * resumes JPush according to the old flag, then flips the flag and repaints the icon.
 */
package com.fenlevex.module.usercenter.info;

import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.fenlevex.R;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.util.ActivityManager;

/**
 * 类 名 称：ACT_InfoPush
 * 类 描 述：消息推送
 *
 */
public class ACT_InfoPush extends ACT implements View.OnClickListener {
    private Button btn_info, btn_left;

    @Override
    protected int getViewByID() {
        return R.layout.act_info_push;
    }

    @Override
    protected void initView() {
        super.initView();
        btn_info = (Button) act.findViewById(R.id.btn_info);
        btn_left = (Button) act.findViewById(R.id.btn_left);

        btn_left.setOnClickListener(this);
        btn_info.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The icon is set as the button's right compound drawable; the zeros leave the other three
        // sides empty.
        int drawableInfo = share.getBoolean("my_info") ? R.drawable.ic_answer_setting_on : R.drawable.ic_answer_setting_off;
        btn_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableInfo, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.btn_info:
                // Push is switched off when the flag is still true before the flip, so the service
                // call and the stored flag stay in step.
                if (share.getBoolean("my_info")) {
                    JPushInterface.stopPush(getApplicationContext());
                } else {
                    JPushInterface.resumePush(getApplicationContext());
                }
                share.putBoolean("my_info", !share.getBoolean("my_info"));
                int drawableInfo = share.getBoolean("my_info") ? R.drawable.ic_answer_setting_on : R.drawable.ic_answer_setting_off;
                btn_info.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableInfo, 0);
                break;
        }
    }
}
