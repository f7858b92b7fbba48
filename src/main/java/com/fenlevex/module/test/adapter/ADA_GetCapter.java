/*
 * Backs an expandable list in which groups are subjects and children are the chapters in each
 * subject's list. getChildView shows whatever getChild returns and, on a tap, starts ACT_Answer
 * with the extras that childIntent builds. Subclasses can override getChildrenCount, getChild and
 * childIntent to reuse the row views and click handling with other children.
 */
package com.fenlevex.module.test.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.model.GetArea;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.module.question.ACT_Answer;

import java.util.List;

/**
 * Subjects (groups) with their chapters (children). A chapter opens ACT_Answer in the mode given
 * by type (1 chapter practice, 12 VIP question bank) for that chapter.
 */
public class ADA_GetCapter extends BaseExpandableListAdapter {
    /**
     * Protected so that subclasses building their own children can reach the subject ids.
     */
    protected List<GetCityOrKnowledge> subjects;
    private Activity act;
    private LayoutInflater flater;
    /**
     * Passed unchanged as the "type" extra of each chapter's ACT_Answer.
     */
    private int type;

    public ADA_GetCapter(Activity context, List<GetCityOrKnowledge> datas, int type) {
        act = context;
        this.subjects = datas;
        this.type = type;
        // The inflater is created once and reused for every row.
        this.flater = LayoutInflater.from(act);
    }

    @Override
    public int getGroupCount() {
        return subjects.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<GetArea> capters = subjects.get(groupPosition).getList();
        // A subject with a null chapter list still shows as a group, just with no children.
        return capters == null ? 0 : capters.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subjects.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the chapter's name, not the GetArea itself; getChildView shows it through
        // toString.
        return subjects.get(groupPosition).getList().get(childPosition).getName();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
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
        // Inflates only when there is no recycled row; a reused row is simply filled again.
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_capter_group, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_capter_group);
        name.setText(subjects.get(groupPosition).getName());
        TextView arrow = (TextView) convertView.findViewById(R.id.tv_capter_arrow);
        // The arrow follows the expanded state each time the group is drawn.
        arrow.setText(isExpanded ? "▲" : "▼");
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = flater.inflate(R.layout.item_capter_child, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_capter_child);
        name.setText(getChild(groupPosition, childPosition).toString());
        // A new listener is set on every bind and captures this call's positions, so a recycled
        // row opens the chapter it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = childIntent(groupPosition, childPosition);
                // The target class is set here, after childIntent, so overrides only supply
                // extras.
                mIntent.setClass(act, ACT_Answer.class);
                act.startActivity(mIntent);
            }
        });
        return convertView;
    }

    /** The extras of the ACT_Answer that a child opens: the chapter in the given mode. */
    protected Intent childIntent(int groupPosition, int childPosition) {
        Intent mIntent = new Intent();
        mIntent.putExtra("type", type);
        mIntent.putExtra("app", "Exam.getChapter");
        // gid is the chapter's own id, not the subject's.
        mIntent.putExtra("gid", subjects.get(groupPosition).getList().get(childPosition).getId());
        return mIntent;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets chapter rows take taps.
        return true;
    }
}
