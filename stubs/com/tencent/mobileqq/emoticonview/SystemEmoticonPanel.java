// Stand-in for the host's system emoticon panel: a grid of the emoticon names and a delete button.
package com.tencent.mobileqq.emoticonview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mobileqq.text.EmotcationConstants;

public class SystemEmoticonPanel extends RelativeLayout {
    /** The host's id of the panel's delete button, which callers look up by number. */
    public static final int DELETE_ID = 2131237974;

    public SystemEmoticonPanel(Context context, EmoticonCallback callback) {
        super(context);
        GridView grid = new GridView(context);
        grid.setNumColumns(5);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, EmotcationConstants.d));
        grid.setOnItemClickListener((parent, view, position, id) -> callback.send(info(position)));
        TextView delete = new TextView(context);
        delete.setId(DELETE_ID);
        delete.setText("\u232B");
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(v -> callback.delete());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(delete, lp);
    }

    protected EmoticonInfo info(int index) {
        return new SystemEmoticonInfo(index);
    }
}
