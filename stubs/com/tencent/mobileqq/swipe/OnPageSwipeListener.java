// Stand-in for the host's page swipe-back listener (swipe-back is not rebuilt here).
package com.tencent.mobileqq.swipe;

public interface OnPageSwipeListener {
}
