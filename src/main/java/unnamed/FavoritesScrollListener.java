/*
 * Listens to scroll events from the favorites list. Only a scroll-state change acts: when the list
 * comes to rest showing its last row and the whole footer, it clicks the activity's edit button.
 * The other callbacks only write a log entry.
 */
package unnamed;

import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.widget.SlideDetectListView;
import com.tencent.widget.AbsListView;

public class FavoritesScrollListener implements SlideDetectListView.OnScrollToTopListener
{
  final FavoritesListActivity activity;
  public FavoritesScrollListener(FavoritesListActivity paramFavoritesListActivity)
  {
    activity=paramFavoritesListActivity;
  }
  public void onScrollToTop()
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93IRCTkFdvFZEiSRHAoK/crNVu336RCFeBb1MGSgelYgZS7FM0uHZS2MfxljpwzcDA/2pBocb6hBVS7FM0uHZS2OFY2I8s+VRr",1);
  }

  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93IRCTkFdvFZEiSRHAoK/crNVu336RCFeBb1MGSgelYgZS7FM0uHZS2MfxljpwzcDA/2pBocb6hBWeTQ1dpIKmFnkeaVNlq7XS+77j8Xf58zdI9D+51Y+F4A==",1);
  }

  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93IRCTkFdvFZEiSRHAoK/crNVu336RCFeBb1MGSgelYgZS7FM0uHZS2MfxljpwzcDA/2pBocb6hBXdNc0lj8KgpS+e2alG5r2nkNBZe8qVyFmXIInuf9sX73oaA12gNtfe",1);
    // idle at the bottom with the footer fully shown: trigger the footer's button
    if ((paramInt == 0) && (activity.footerView != null) && (activity.footerView.getVisibility() == 0))
    {
      int i = activity.listView.getLastVisiblePosition();
      int j = activity.listView.getCount();
      int k = activity.footerView.getBottom();
      // Both conditions must hold. The last visible position must equal count minus one (with 20
      // rows, position 19), and the footer's bottom edge must not pass the list's height. A footer
      // bottom of 1210 in a list 1200 high fails, because the footer is still clipped.
      if ((i == j - 1) && (k <= activity.listView.getHeight()))
      {
        activity.editButton.performClick();
        return;
      }
    }
  }
}
