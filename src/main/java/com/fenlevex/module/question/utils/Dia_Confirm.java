/*
 * Shows a confirmation dialog built on DIA_Base from the dia_confirm layout; tapping the tv_know
 * view cancels it. Creating the dialog stores "answer_first_wrong" as true, so the flag is set
 * even if the dialog is never shown.
 */
package com.fenlevex.module.question.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.ui.DIA_Base;

public class Dia_Confirm extends DIA_Base implements View.OnClickListener{
    public Dia_Confirm(Activity context) {
        super(context);
        share.putBoolean("answer_first_wrong",true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dia_confirm;
    }

    /**
     * 初始化view
     */
    @Override
    public void initView(View mContentView) {
        super.initView(mContentView);
        TextView textView = (TextView) mContentView.findViewById(R.id.tv_know);
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click from a view other than tv_know does nothing.
        switch (v.getId()){
            case R.id.tv_know:
                mDialog.cancel();
                break;
        }
    }
}
