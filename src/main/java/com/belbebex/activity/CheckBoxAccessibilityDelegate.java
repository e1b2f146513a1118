package com.belbebex.activity;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

/**
 * Reports the checkbox's checked state to accessibility services. The level-14 check guards these
 * APIs, and other view types keep the default node info.
 */
class CheckBoxAccessibilityDelegate extends View.AccessibilityDelegate
{
  final BaseItemViewHolder holder;

  CheckBoxAccessibilityDelegate(BaseItemViewHolder paramBaseItemViewHolder)
  {
    this.holder = paramBaseItemViewHolder;
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(View paramView, AccessibilityNodeInfo paramAccessibilityNodeInfo)
  {
    super.onInitializeAccessibilityNodeInfo(paramView, paramAccessibilityNodeInfo);
    if ((Build.VERSION.SDK_INT >= 14) && ((paramView instanceof CheckBox)))
    {
      CheckBox localCheckBox = (CheckBox)paramView;
      paramAccessibilityNodeInfo.setChecked(localCheckBox.isChecked());
    }
  }
}
