/*
 * Calls setDelayedVisibility(false) on touch-down (action 0) and setDelayedVisibility(true) on
 * lift (action 1). Other actions, cancel included, change nothing, and returning false leaves the
 * touch to other handlers.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.belbebex.activity.FavoritesListActivity;

public class ListTouchVisibilityListener
  implements View.OnTouchListener
{
  final FavoritesListActivity activity;

  public ListTouchVisibilityListener(FavoritesListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == 0)
      this.activity.setDelayedVisibility(false);
    else if (event.getAction() == 1)
      this.activity.setDelayedVisibility(true);
    return false;
  }
}
