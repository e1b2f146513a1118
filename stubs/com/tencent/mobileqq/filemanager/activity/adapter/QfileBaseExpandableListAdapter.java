// Stand-in for the host app's QfileBaseExpandableListAdapter: the base of grouped file lists, groups shown as plain title rows.
package com.tencent.mobileqq.filemanager.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

public abstract class QfileBaseExpandableListAdapter extends BaseExpandableListAdapter {
    protected final Context mContext;
    protected Object mData;

    public QfileBaseExpandableListAdapter(Context context, Object data) {
        this.mContext = context;
        this.mData = data;
    }

    /** A text row with the group object's text (subclasses may show their own). */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        Object group = getGroup(groupPosition);
        view.setText(group == null ? "" : String.valueOf(group));
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad, pad);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
