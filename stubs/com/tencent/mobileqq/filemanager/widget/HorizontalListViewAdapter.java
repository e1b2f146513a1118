// Stand-in for the host app's HorizontalListViewAdapter: only its menu entry type and factory used by file models.
package com.tencent.mobileqq.filemanager.widget;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class HorizontalListViewAdapter {
    private static final AtomicInteger nextMenuId = new AtomicInteger(1);

    /** A menu entry with a fresh id, an icon resource, a title and the action run when chosen. */
    public static MenuData createMenuData(int icon, String title, View.OnClickListener listener) {
        MenuData md = new MenuData();
        md.menuId = nextMenuId.getAndIncrement();
        md.icon = icon;
        md.title = title;
        md.listener = listener;
        return md;
    }

    public static class MenuData {
        public int menuId;
        public int icon;
        public String title;
        public View.OnClickListener listener;
    }
}
