// Stand-in for the host's share sheet: a bottom Dialog listing the items, each click going to the item listener.
package com.tencent.mobileqq.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ShareActionSheetBuilder {
    private final Context mContext;
    private String mTitle;
    private final List<ActionSheetItem> mItems = new ArrayList<>();
    private AdapterView.OnItemClickListener mListener;
    private Dialog mDialog;

    public ShareActionSheetBuilder(Context context) {
        mContext = context;
    }

    public void setActionSheetTitle(String title) {
        mTitle = title;
    }

    /** Takes the items row by row; they are listed in that order. */
    public void setActionSheetItems(List<ActionSheetItem>[] rows) {
        mItems.clear();
        for (List<ActionSheetItem> row : rows) {
            mItems.addAll(row);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener l) {
        mListener = l;
    }

    public void show() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(mContext);
        title.setText(mTitle);
        title.setGravity(Gravity.CENTER);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        ListView list = new ListView(mContext);
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return mItems.size();
            }

            public Object getItem(int position) {
                return mItems.get(position);
            }

            public long getItemId(int position) {
                return mItems.get(position).action;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ActionSheetItem item = mItems.get(position);
                TextView tv = new TextView(mContext);
                tv.setText(item.label);
                tv.setPadding(24, 24, 24, 24);
                tv.setCompoundDrawablePadding(16);
                if (item.icon != 0) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
                }
                tv.setTag(item);
                return tv;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (mListener != null) {
                mListener.onItemClick(parent, view, position, id);
            }
        });
        root.addView(list);
        mDialog.setContentView(root);
        Window w = mDialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public static class ActionSheetItem {
        public int icon;
        public String label;
        public boolean iconNeedBg;
        public int action;
        public String reportId;
    }
}
