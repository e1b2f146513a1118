// Stand-in for the host's builder of swipe rows: a row holding the item view with its right menu beside it.
package com.tencent.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

public abstract class SwipRightMenuBuilder {
    protected final int mMaxMenuCount;
    protected final int[] mMenuWidths;

    public SwipRightMenuBuilder(int menuTypeCount, int maxMenuCount, int[] menuWidths) {
        mMaxMenuCount = maxMenuCount;
        mMenuWidths = menuWidths;
    }

    /** Fills, per menu slot, a = menu type (its width) and b = menu item; -1 leaves the slot out. */
    public abstract void getRightMenuItemInfo(int position, Object item, SwipRightMenuItem[] items);

    protected abstract View createMenuItemView(Context context);

    protected abstract void bindMenuItemView(View view, int menuItem);

    public View createView(Context context, View leftView, SwipItemBaseHolder holder, int unused) {
        Row row = new Row(context);
        LinearLayout menus = new LinearLayout(context);
        for (int i = 0; i < mMaxMenuCount; i++) {
            menus.addView(createMenuItemView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        row.addView(leftView);
        row.addView(menus);
        holder.leftView = leftView;
        row.menus = menus;
        return row;
    }

    public void updateRightMenuView(Context context, View view, int position, Object item, SwipItemBaseHolder holder,
            final View.OnClickListener listener) {
        final Row row = (Row) view;
        if (row.getChildAt(0) != holder.leftView) {
            row.removeViewAt(0);
            row.addView(holder.leftView, 0);
        }
        row.scrollTo(0, 0);
        SwipRightMenuItem[] items = new SwipRightMenuItem[mMaxMenuCount];
        for (int i = 0; i < items.length; i++) {
            items[i] = new SwipRightMenuItem();
        }
        getRightMenuItemInfo(position, item, items);
        for (int i = 0; i < items.length; i++) {
            View v = row.menus.getChildAt(i);
            if (items[i].a < 0 || items[i].b < 0) {
                v.setVisibility(View.GONE);
                continue;
            }
            v.setVisibility(View.VISIBLE);
            v.getLayoutParams().width = mMenuWidths[items[i].a];
            bindMenuItemView(v, items[i].b);
            v.setTag(-1, position);
            v.setOnClickListener(clicked -> {
                if (listener != null) {
                    listener.onClick(clicked);
                }
                ViewParent p = row.getParent();
                if (p instanceof SwipListView) {
                    ((SwipListView) p).hideRightView(row);
                } else {
                    closeRow(row);
                }
            });
        }
        row.menus.requestLayout();
    }

    static int menuWidth(View row) {
        if (!(row instanceof Row)) {
            return 0;
        }
        int w = 0;
        ViewGroup menus = ((Row) row).menus;
        for (int i = 0; i < menus.getChildCount(); i++) {
            if (menus.getChildAt(i).getVisibility() == View.VISIBLE) {
                w += menus.getChildAt(i).getLayoutParams().width;
            }
        }
        return w;
    }

    static void closeRow(View row) {
        row.scrollTo(0, 0);
    }

    static View menus(View row) {
        return ((Row) row).menus;
    }

    private static class Row extends ViewGroup {
        LinearLayout menus;

        Row(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int w = MeasureSpec.getSize(widthSpec);
            View left = getChildAt(0);
            ViewGroup.LayoutParams lp = left.getLayoutParams();
            left.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightSpec, 0, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
            int h = left.getMeasuredHeight();
            menus.measure(MeasureSpec.makeMeasureSpec(menuWidth(this), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            getChildAt(0).layout(0, 0, w, b - t);
            menus.layout(w, 0, w + menus.getMeasuredWidth(), b - t);
        }
    }

    public static class SwipItemBaseHolder {
        public View leftView;
    }

    public static class SwipRightMenuItem {
        public int a = -1;
        public int b = -1;
    }
}
