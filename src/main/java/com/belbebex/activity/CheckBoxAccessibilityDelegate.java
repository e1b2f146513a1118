/*
 * Makes accessibility services see a checkbox's checked state by copying it onto the node info
 * after the default setup.
 */
package com.belbebex.activity;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

class CheckBoxAccessibilityDelegate extends View.AccessibilityDelegate
{
  final BaseItemViewHolder holder;

  CheckBoxAccessibilityDelegate(BaseItemViewHolder holder)
  {
    this.holder = holder;
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info)
  {
    super.onInitializeAccessibilityNodeInfo(host, info);
    // Only CheckBox hosts on API 14 or later get the flag; other hosts keep the default node info.
    if ((Build.VERSION.SDK_INT >= 14) && ((host instanceof CheckBox)))
    {
      CheckBox checkBox = (CheckBox)host;
      info.setChecked(checkBox.isChecked());
    }
  }
}
