// Stand-in for the host's bubble context menu: a row of text items in a popup over the anchor view.
package com.tencent.mobileqq.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mobileqq.utils.dialogutils.QQCustomMenu;
import com.tencent.widget.BubblePopupWindow;

public class BubbleContextMenu {
    private static BubblePopupWindow build(View anchor, QQCustomMenu menu, final View.OnClickListener listener) {
        Context context = anchor.getContext();
        LinearLayout row = new LinearLayout(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        final BubblePopupWindow popup = new BubblePopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < menu.size(); i++) {
            TextView item = new TextView(context);
            item.setId(menu.getId(i));
            item.setText(menu.getTitle(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                popup.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
            row.addView(item);
        }
        popup.setBackgroundDrawable(new ColorDrawable(0xE0000000));
        return popup;
    }

    /** Shows the menu above the anchor view. */
    public static BubblePopupWindow a(View anchor, QQCustomMenu menu, View.OnClickListener listener,
            BubblePopupWindow.OnDismissListener onDismiss) {
        BubblePopupWindow popup = build(anchor, menu, listener);
        popup.setOnDismissListener(onDismiss);
        popup.showAsDropDown(anchor, 0, -anchor.getHeight());
        return popup;
    }

    /** Shows the menu at the given point inside the anchor view. */
    public static BubblePopupWindow a(View anchor, int x, int y, QQCustomMenu menu, View.OnClickListener listener) {
        BubblePopupWindow popup = build(anchor, menu, listener);
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, loc[0] + x, loc[1] + y);
        return popup;
    }
}
