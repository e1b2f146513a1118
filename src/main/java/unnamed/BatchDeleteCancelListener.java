/*
 * Dialog click handler that does nothing, so the selection and edit mode stay exactly as they
 * were.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.activity.FavoritesListActivity;

public class BatchDeleteCancelListener
  implements DialogInterface.OnClickListener
{
  final FavoritesListActivity activity;

  public BatchDeleteCancelListener(FavoritesListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
