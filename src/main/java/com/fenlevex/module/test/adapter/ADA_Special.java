package com.fenlevex.module.test.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.module.question.ACT_Answer;

import java.util.List;

/**
 * Subjects (groups), each with the three question kinds (children): single choice, multiple choice
 * and true/false. A kind opens ACT_Answer type 2 with tid 1, 2 or 3 and the subject id as sid.
 */
public class ADA_Special extends BaseExpandableListAdapter {
    private List<GetCityOrKnowledge> subjects;
    private Activity act;
    private LayoutInflater flater;
    private String[] kinds;

    public ADA_Special(Activity context, List<GetCityOrKnowledge> datas) {
        act = context;
        this.subjects = datas;
        this.flater = LayoutInflater.from(act);
        kinds = act.getResources().getStringArray(R.array.special_kinds);
    }

    @Override
    public int getGroupCount() {
        return subjects.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return kinds.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subjects.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return kinds[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_capter_group, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_capter_group);
        name.setText(subjects.get(groupPosition).getName());
        TextView arrow = (TextView) convertView.findViewById(R.id.tv_capter_arrow);
        arrow.setText(isExpanded ? "▲" : "▼");
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_capter_child, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_capter_child);
        name.setText(kinds[childPosition]);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                // tid 1 single choice, 2 multiple choice, 3 true/false, as in ACT_RandomTest.
                intent.putExtra("tid", childPosition + 1);
                intent.putExtra("sid", subjects.get(groupPosition).getId());
                intent.setClass(act, ACT_Answer.class);
                act.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
