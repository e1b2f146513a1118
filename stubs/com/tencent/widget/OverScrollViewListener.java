// Stand-in for the host's pull-down header listener of its ListView; listeners override what they use.
package com.tencent.widget;

import android.view.View;

public interface OverScrollViewListener {
    default void onNotCompleteVisable(int pos, View header, ListView listView) {
    }

    default void onViewCompleteVisable(int pos, View header, ListView listView) {
    }

    default boolean onViewCompleteVisableAndReleased(int pos, View header, ListView listView) {
        return false;
    }

    default void onViewNotCompleteVisableAndReleased(int pos, View header, ListView listView) {
    }
}
