package com.fenlevex.module.question.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per view (ACT_Answer1, which builds a view for every question and makes a new
 * adapter when it drops one; also the banner and the ranking pages).
 */
public class ADA_AnswerPage1 extends PagerAdapter {

    /**
     * Each view is added to the pager as it is. It must have no other parent, or addView throws
     * IllegalStateException.
     */
    private List<View> datas;

    public ADA_AnswerPage1(Context context, List<View> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItemPosition is not overridden, so pages keep their places after
        // notifyDataSetChanged.
        View view = datas.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
