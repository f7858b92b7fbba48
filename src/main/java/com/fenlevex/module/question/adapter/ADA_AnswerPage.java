/*
 * Pages through every question by reusing a fixed pool of page views in turn, choosing one with
 * position % pool size. ACT_Answer.initailView fills a pooled view with the question at that
 * position and its saved answers. destroyItem keeps views attached, and POSITION_NONE makes the
 * pager rebuild its pages on each data change. loadTag records, for each pooled view, whether it
 * has been refilled when it became the primary page.
 */
package com.fenlevex.module.question.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenlevex.module.question.ACT_Answer;

import java.util.HashMap;
import java.util.List;

import me.greendao.bean.HaoTiKu;

public class ADA_AnswerPage extends PagerAdapter {

    private List<View> datas;
    private Context context;
    private List<HaoTiKu> total;
    private int count;
    private ACT_Answer answer;
    private int mIndex;
    /**
     * Per pooled view, whether it was already refilled as the primary page; setLoadTag must seed
     * every view first, since an absent key unboxes null.
     */
    public HashMap<View, Boolean> loadTag;

    public ADA_AnswerPage(Context context, List<View> datas, List<HaoTiKu> total, ACT_Answer answer) {
        this.datas = datas;
        // Size of the view pool, used as the divisor in the position % count lookups.
        count = datas.size();
        this.total = total;
        this.answer = answer;
        loadTag = new HashMap<>();
    }

    @Override
    public int getCount() {
        // The page count follows the question list, not the smaller view pool.
        return total.size();
    }

    /**
     * Sets the flag of every pooled view, e.g. false so each view is refilled the next time it
     * becomes primary.
     */
    public void setLoadTag(boolean tag) {
        if (datas != null && datas.size() > 0) {
            for (View views : datas) {
                loadTag.put(views, tag);
            }
        }
    }

    /**
     * Pooled views are left in the container, so instantiateItem adds a view only while it has no
     * parent.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a pool of 3 views, position 7 reuses view 1.
        View view = datas.get(position % count);
        answer.initailView(view, total.get(position), answer.getAnswers(position), position);
        // A view that still has a parent cannot be added again, so one already attached is only
        // refilled.
        if (view.getParent() == null)
            container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.mIndex = position % count;
        // A neighbour page may have refilled this pooled view since, so the primary page is
        // refilled once after each flag reset.
        boolean loaded = loadTag.get(datas.get(mIndex));
        if (!loaded) {
            if (total.size() > 0) {
                answer.initailView(datas.get(position % count), total.get(position), answer.getAnswers(position), position);
            }
            loadTag.put(datas.get(mIndex), true);
        }
    }
}
