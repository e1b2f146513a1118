/*
 * Sizes the favorites list's empty view to the list's measured height on the next global layout
 * pass, then unregisters itself so later layouts leave that height alone. API levels below 16 use
 * the older removal method name.
 */
package com.belbebex.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class FavoritesLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  final FavoritesListActivity activity;

  public FavoritesLayoutListener(FavoritesListActivity paramFavoritesListActivity)
  {
    activity=paramFavoritesListActivity;
  }

  @TargetApi(16)
  public void onGlobalLayout()
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93IRCTkFdvFZEiSRHAoK/crNVu336RCFeBh0BDUuWhySBj1cVDaVyfvzvt43dzTk5KL4/DXRiPTdsvNTHYM/fOxy7CGq1gjpVH",1);
    // Runs after layout, so getMeasuredHeight returns the real list height, and using it as the
    // minimum lets the empty view fill the list area.
    activity.mEmptyView.setMinimumHeight(activity.mListView.getMeasuredHeight());

    if (Build.VERSION.SDK_INT < 16)
    {
      activity.mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      return;
    }

    activity.mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
