/*
 * Reacts to horizontal swipes on rows reported by the slide-detecting list view, using the view
 * holder stored as the row view's tag. A left swipe shows the row's delete area and a right swipe
 * toggles it. Each swipe then sets the activity's touch lock: false after a left swipe, true after
 * a right swipe.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.BaseItemViewHolder;
import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.widget.SlideDetectListView;

public class FavoritesSlideListener implements SlideDetectListView.OnSlideListener
{
  final FavoritesListActivity activity;

  public FavoritesSlideListener(FavoritesListActivity paramFavoritesListActivity)
  {
    activity=paramFavoritesListActivity;
  }

  public void onSlideLeft(SlideDetectListView paramSlideDetectListView, View paramView, int paramInt)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93IRCTkFdvFZEiSRHAoK/crNVu336RCFeBb1MGSgelYgZ0x3rXu+U2mguQX5N0Ltgscs3iOOgp/qGHfgRTXiGA2M7VYDM1Jrwm07s3sFSvg9sy5MS/D0xnSDek9CUA2W9D",1);
    // A row without a holder tag skips the delete-area step, but the touch lock below is still
    // updated.
    BaseItemViewHolder localBaseItemViewHolder = (BaseItemViewHolder) paramView.getTag();
    if (!((localBaseItemViewHolder == null)))
    {
      localBaseItemViewHolder.showDeleteArea();
    }
    activity.lockTouch(false);
  }

  public void onSlideRight(SlideDetectListView paramSlideDetectListView, View paramView, int paramInt)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93IRCTkFdvFZEiSRHAoK/crNVu336RCFeBb1MGSgelYgZ0x3rXu+U2mguQX5N0LtgsitEjad3aYwUb6HU80Ia1jhjrgjjiJJ6yKdL73bv6DtqKFkQWXI0UDB+IcA4hNzqR",1);
    BaseItemViewHolder localBaseItemViewHolder = (BaseItemViewHolder) paramView.getTag();
    if (!((localBaseItemViewHolder == null)))
    {
      localBaseItemViewHolder.toggleDeleteArea();
    }
    activity.lockTouch(true);
  }
}
