package com.fenlevex.module.test.adapter;

import android.view.View;

import com.fenlevex.module.question.adapter.ADA_AnswerPage1;

import java.util.List;

/**
 * The ranking pages of ACT_PaiHang; titles[i] is the tab title of views[i].
 */
public class ADA_PaiHang extends ADA_AnswerPage1 {

    private String[] titles;

    public ADA_PaiHang(List<View> views, String[] titles) {
        // The base class keeps no context, so null is accepted.
        super(null, views);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs one entry per view, or this throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
