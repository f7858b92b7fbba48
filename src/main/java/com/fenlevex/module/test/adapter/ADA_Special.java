package com.fenlevex.module.test.adapter;

import android.app.Activity;
import android.content.Intent;

import com.fenlevex.R;
import com.fenlevex.model.GetCityOrKnowledge;

import java.util.List;

/**
 * Subjects (groups), each with the three question kinds (children): single choice, multiple choice
 * and true/false. A kind opens ACT_Answer type 2 with tid 1, 2 or 3 and the subject id as sid.
 */
public class ADA_Special extends ADA_GetCapter {
    private String[] kinds;

    public ADA_Special(Activity context, List<GetCityOrKnowledge> datas) {
        super(context, datas, 2);
        // The array must be ordered single choice, multiple choice, true/false, because tid is
        // childPosition + 1.
        kinds = context.getResources().getStringArray(R.array.special_kinds);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every subject shows all three kinds, whatever its own list holds.
        return kinds.length;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return kinds[childPosition];
    }

    @Override
    protected Intent childIntent(int groupPosition, int childPosition) {
        Intent intent = new Intent();
        intent.putExtra("type", 2);
        // tid 1 single choice, 2 multiple choice, 3 true/false, as in ACT_RandomTest.
        intent.putExtra("tid", childPosition + 1);
        // Unlike a chapter, no app or gid extra is set.
        intent.putExtra("sid", subjects.get(groupPosition).getId());
        return intent;
    }
}
