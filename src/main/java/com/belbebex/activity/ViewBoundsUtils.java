/*
 * Turns a view's on-screen position plus its current width and height into a Rect; for example, a
 * 100×40 view at (20, 300) gives (20, 300, 120, 340).
 */
package com.belbebex.activity;

import android.graphics.Rect;
import android.view.View;

class ViewBoundsUtils {
  /**
   * The view's bounds on the screen.
   */
  static Rect getScreenRect(View view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
  }
}
