/*
 * Dialog click handler that does nothing, so neither the favorite service nor forwardPending is
 * touched.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.FavoritesListActivity;

public class MoveToGroupCancelListener
  implements DialogInterface.OnClickListener
{
  final FavoritesListActivity activity;

  public MoveToGroupCancelListener(FavoritesListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
