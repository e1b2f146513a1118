// Stand-in for the host's context menu model: an ordered list of (id, title) items.
package com.tencent.mobileqq.utils.dialogutils;

import java.util.ArrayList;
import java.util.List;

public class QQCustomMenu {
    final List<Integer> mIds = new ArrayList<>();
    final List<String> mTitles = new ArrayList<>();

    public void a(int id, String title) {
        mIds.add(id);
        mTitles.add(title);
    }

    public int size() {
        return mIds.size();
    }

    public int getId(int index) {
        return mIds.get(index);
    }

    public String getTitle(int index) {
        return mTitles.get(index);
    }
}
