// Stand-in for the host's swipe-row builder whose right menu items are coloured text buttons.
package com.tencent.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class SwipTextViewMenuBuilder extends SwipRightMenuBuilder {
    private final int mTextColor;
    private final int[] mIds;
    private final int[] mStrIds;
    private final int[] mBgIds;

    public SwipTextViewMenuBuilder(int menuTypeCount, int maxMenuCount, int[] menuWidths, int textColor,
            int[] ids, int[] strIds, int[] bgIds) {
        super(menuTypeCount, maxMenuCount, menuWidths);
        mTextColor = textColor;
        mIds = ids;
        mStrIds = strIds;
        mBgIds = bgIds;
    }

    @Override
    protected View createMenuItemView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(mTextColor);
        return tv;
    }

    @Override
    protected void bindMenuItemView(View view, int menuItem) {
        TextView tv = (TextView) view;
        tv.setId(mIds[menuItem]);
        tv.setText(mStrIds[menuItem]);
        tv.setBackgroundResource(mBgIds[menuItem]);
    }
}
