/*
 * Watches touch-downs on a view to scroll the favorites list to its top. Returning false leaves
 * every touch to other handlers.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.belbebex.activity.FavoritesListActivity;

public class DoubleTapScrollTopListener
  implements View.OnTouchListener
{
  final FavoritesListActivity activity;
  long lastDownTime = 0L;

  public DoubleTapScrollTopListener(FavoritesListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == 0)
    {
      long now = System.currentTimeMillis();
      // a second tap within 500 ms scrolls the list back to the top
      if (now - this.lastDownTime < 500L)
      {
        if (this.activity.listView != null)
          this.activity.listView.setSelection(0);
      }
      else
        this.lastDownTime = now;
    }
    return false;
  }
}
