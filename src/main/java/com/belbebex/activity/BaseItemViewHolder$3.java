/*
 * Checks whether the source view's text ends in an ellipsis on its last line and, if so, shrinks
 * one of the holder's two length limits by 5 and renders the subtitle again with the same
 * arguments. The first limit is lowered while it is above 10, and the second only after that,
 * while it is above 30.
 */
package com.belbebex.activity;

import android.text.Layout;

import com.belbebex.data.FavoriteData;

import com.belbebex.activity.BaseItemViewHolder;

public class BaseItemViewHolder$3
  implements Runnable
{
  final BaseItemViewHolder this$0;
  /**
   * Kept so setSubtitleText gets the same arguments after a limit changes.
   */
  final FavoriteData favoriteData;
  final String text;
  final boolean flag;
  final String secondaryText;

  public BaseItemViewHolder$3(BaseItemViewHolder paramBaseItemViewHolder, FavoriteData paramFavoriteData, String paramString1, boolean paramBoolean, String paramString2)
  {
    this.this$0 = paramBaseItemViewHolder;
    this.favoriteData = paramFavoriteData;
    this.text = paramString1;
    this.flag = paramBoolean;
    this.secondaryText = paramString2;
  }

  @Override
  public void run()
  {
    Layout localLayout = this.this$0.sourceView.getLayout();
    // A missing layout, zero lines or no ellipsis on the last line means the text fits, so nothing
    // changes.
    if ((localLayout == null) || (localLayout.getLineCount() <= 0) || (localLayout.getEllipsisCount(-1 + localLayout.getLineCount()) <= 0))
      return;
    // Last line is ellipsized: lower a limit by 5 and render again
    if (BaseItemViewHolder.getFirstLimit(this.this$0) > 10)
    {
      BaseItemViewHolder.setFirstLimit(this.this$0, BaseItemViewHolder.getFirstLimit(this.this$0) - 5);
      this.this$0.setSubtitleText(this.favoriteData, this.text, this.flag, this.secondaryText, true);
      return;
    }
    // Reached only once the first limit is 10 or less; a second limit of 35 drops to 30, after
    // which this branch no longer fires.
    if (BaseItemViewHolder.getSecondLimit(this.this$0) > 30)
    {
      BaseItemViewHolder.setSecondLimit(this.this$0, BaseItemViewHolder.getSecondLimit(this.this$0) - 5);
      this.this$0.setSubtitleText(this.favoriteData, this.text, this.flag, this.secondaryText, true);
    }
  }
}
