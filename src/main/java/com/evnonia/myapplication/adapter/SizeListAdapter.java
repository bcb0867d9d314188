/*
 * Adapts the size catalogue, a map from group title to its sizes, to an ExpandableListView. Group
 * positions are indexes into a title list taken from the map's keys once, in the map's order.
 * Child lookups go through the map for each call. Rows are recycled: a view is inflated only when
 * none is passed in, and every field is set again on reuse.
 */
package com.evnonia.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonia.myapplication.R;
import com.evnonia.myapplication.utils.SizeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The size catalogue of ExpandableListDataPump.getData: one group per key, in the map's order,
 * and one row per size with its flag (when it has one), heading and display text or description.
 */
public class SizeListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> titles;
    private final LinkedHashMap<String, List<SizeInfo>> sizes;

    public SizeListAdapter(Context context, LinkedHashMap<String, List<SizeInfo>> sizes) {
        this.context = context;
        // This snapshot of the keys fixes the group order and count. A key added to the map
        // afterwards appears in no group.
        this.titles = new ArrayList<>(sizes.keySet());
        this.sizes = sizes;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sizes.get(titles.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public SizeInfo getChild(int groupPosition, int childPosition) {
        return sizes.get(titles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports false, so the list does not treat them
        // as lasting identities.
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
        // The root view of row_size_group must be a TextView, because it is cast directly below to
        // set the title.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_size_group, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_size, parent, false);
        }
        SizeInfo size = getChild(groupPosition, childPosition);
        ImageView flag = convertView.findViewById(R.id.iv_flag);
        // A drawable id of 0 means the size has no flag. Visibility is set in both branches so a
        // recycled row does not keep the previous size's flag.
        if (size.getDrawableId() != 0) {
            flag.setImageResource(size.getDrawableId());
            flag.setVisibility(View.VISIBLE);
        } else {
            flag.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_head)).setText(size.getHeadText());
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(
                size.getDisplayText().isEmpty() ? size.getDescText() : size.getDisplayText());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // ExpandableListView reports child clicks only for selectable children, which is what
        // OrientationActivity's size choice relies on.
        return true;
    }
}
