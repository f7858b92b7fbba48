/*
 * Shows cities as always-expanded groups of an ExpandableListView and lays each city's areas out
 * three per child row. getChildrenCount and getChildView share one index scheme: row r covers
 * areas 3r, 3r+1 and 3r+2, and the last row may hold only one or two. Tapping an area saves its id
 * and name under "locationID" and "locationName" through SharePreferenceUtil. When the stored
 * "group" int is 0 the tap also opens ACT_SetGroup; otherwise it finishes the host activity
 * through ActivityManager.
 */
package com.fenlevex.module.Login.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenlevex.R;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.model.GetArea;
import com.fenlevex.model.GetCityOrKnowledge;
import com.fenlevex.module.Login.register.ACT_SetGroup;

import java.util.List;

public class ADA_GetLocation extends BaseExpandableListAdapter {
    /**
     * Cities shown as groups. Each city's getList() gives the areas for its rows and is read again
     * on every adapter call.
     */
    private List<GetCityOrKnowledge> getCities;
    private Activity act;
    private LayoutInflater flater;
    /**
     * Read for the "group" flag and written with the chosen location on each area tap.
     */
    private SharePreferenceUtil share;

    public ADA_GetLocation(Activity context, List<GetCityOrKnowledge> datas) {
        act = context;
        this.getCities = datas;
        this.flater = LayoutInflater.from(act);
        share = new SharePreferenceUtil(act);
    }

    @Override
    public int getGroupCount() {
        return getCities.size();
    }

    // Each child row shows up to three areas
    @Override
    public int getChildrenCount(int groupPosition) {
        // Rounds up so a partial last row still counts. For 7 areas, 7 / 3 = 2 with remainder 1,
        // giving 3 rows; an empty list gives 0 rows.
        int areaSize = getCities.get(groupPosition).getList().size();
        int groupNum = areaSize / 3;
        if (areaSize % 3 != 0) {
            groupNum++;
        }
        return groupNum;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCities.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCities.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewGroupHolder holder;
        if (convertView == null) {
            holder = new ViewGroupHolder();
            convertView = flater.inflate(R.layout.item_location_group, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewGroupHolder) convertView.getTag();
        }
        holder.name.setText(getCities.get(groupPosition).getName());
        ExpandableListView elv = (ExpandableListView) parent;
        // Expanding on every bind keeps each group open, including groups first drawn after
        // scrolling.
        elv.expandGroup(groupPosition);
        // Swallow clicks so groups cannot be collapsed
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewChildHolder holder;
        if (convertView == null) {
            holder = new ViewChildHolder();
            convertView = flater.inflate(R.layout.item_location_child, null);
            holder.name1 = (TextView) convertView.findViewById(R.id.name1);
            holder.name2 = (TextView) convertView.findViewById(R.id.name2);
            holder.name3 = (TextView) convertView.findViewById(R.id.name3);
            convertView.setTag(holder);
        } else {
            holder = (ViewChildHolder) convertView.getTag();
        }
        // Final so the click listeners below can capture it; they index into this same list when
        // tapped.
        final List<GetArea> areas = getCities.get(groupPosition).getList();

        // A full row needs three areas from index 3r; for 7 areas, row 1 gives 2*3 = 6 <= 7. The
        // two slots are reset to VISIBLE because a recycled row may have hidden them.
        if ((childPosition + 1) * 3 <= areas.size()) {
            holder.name2.setVisibility(View.VISIBLE);
            holder.name3.setVisibility(View.VISIBLE);
            holder.name1.setText(areas.get(childPosition * 3).getName());
            holder.name2.setText(areas.get(childPosition * 3 + 1).getName());
            holder.name3.setText(areas.get(childPosition * 3 + 2).getName());
        } else {
            // Counts the areas left for the last row; for 7 areas, row 2 gives 7 - 6 = 1, so only
            // the first slot is filled. Slots go INVISIBLE rather than GONE, so they keep their
            // space and filled slots stay in the same columns.
            switch (areas.size() - (childPosition * 3)) {
                case 1:
                    holder.name1.setText(areas.get(childPosition * 3).getName());
                    holder.name2.setVisibility(View.INVISIBLE);
                    holder.name3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    holder.name1.setText(areas.get(childPosition * 3).getName());
                    holder.name2.setText(areas.get(childPosition * 3 + 1).getName());
                    // Needed because a recycled row that last showed a single area left this slot
                    // invisible.
                    holder.name2.setVisibility(View.VISIBLE);
                    holder.name3.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // Listeners are set again on every bind so the captured childPosition matches the row now
        // shown; this slot uses index 3r.
        holder.name1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 0 sends the user on to pick a group, and any other value closes this
                // activity. The location is saved after either call, within the same click.
                if (share.getInt("group") == 0) {
                    Intent intent = new Intent();
                    intent.setClass(act, ACT_SetGroup.class);
                    act.startActivity(intent);
                } else {
                    ActivityManager.getAppManager().finishActivity(act);
                }
                share.putString("locationID", areas.get(childPosition * 3).getId());
                share.putString("locationName", areas.get(childPosition * 3).getName());
            }
        });
        // Same flow as the first slot, with index 3r + 1. A hidden slot is INVISIBLE and is not
        // sent touch events, so this listener is not reached on a row holding one area.
        holder.name2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (share.getInt("group") == 0) {
                    Intent intent = new Intent();
                    intent.setClass(act, ACT_SetGroup.class);
                    act.startActivity(intent);
                } else {
                    ActivityManager.getAppManager().finishActivity(act);
                }
                share.putString("locationID", areas.get(childPosition * 3 + 1).getId());
                share.putString("locationName", areas.get(childPosition * 3 + 1).getName());
            }
        });
        // Same flow, with index 3r + 2.
        holder.name3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (share.getInt("group") == 0) {
                    Intent intent = new Intent();
                    intent.setClass(act, ACT_SetGroup.class);
                    act.startActivity(intent);
                } else {
                    ActivityManager.getAppManager().finishActivity(act);
                }

                share.putString("locationID", areas.get(childPosition * 3 + 2).getId());
                share.putString("locationName", areas.get(childPosition * 3 + 2).getName());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as a whole; taps are handled only by the per-slot listeners.
        return false;
    }

    class ViewGroupHolder {
        TextView name;
    }

    /**
     * The three slots of one child row, filled with areas 3r, 3r+1 and 3r+2.
     */
    class ViewChildHolder {
        TextView name1;
        TextView name2;
        TextView name3;
    }
}
