// Stand-in for the host's header-scroll helper: only its scrollable-container contract is used.
package com.tencent.mobileqq.activity.contacts.base;

import android.view.View;

public class HeaderScrollHelper {
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
