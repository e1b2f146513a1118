/*
 * Performs UI updates for the favorites list chosen by msg.what. 1 ends a refresh of the main
 * list, and 2 springs back the header with a toast when external storage is not mounted. 3 toasts
 * the text in msg.obj, 4 shows a fixed toast, and 5 ends a reload of the backup list.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belbebex.activity.FavoritesListActivity;

public class FavoriteListHandler extends Handler
{
  final FavoritesListActivity activity;

  public FavoriteListHandler(FavoritesListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1:
      this.activity.listView.setRefreshState(false);
      this.activity.listView.springBackOverScrollHeaderView();
      this.activity.finishRefresh();
      break;
    case 2:
      if (!FavoriteUtil.isExternalStorageMounted())
      {
        this.activity.listView.springBackOverScrollHeaderView();
        ToastHelper.showToast(this.activity, 2131692358, 0);
      }
      break;
    case 3:
      // When arg1 equals 1 the toast uses type 2; any other value uses type 0.
      ToastHelper.showToast(this.activity, (String)msg.obj, msg.arg1 == 1 ? 2 : 0);
      break;
    case 4:
      ToastHelper.showToast(this.activity, 2131692334, 0);
      break;
    case 5:
      // reloadPending is cleared before the backup list springs back and the refresh finishes.
      this.activity.reloadPending = false;
      this.activity.backupListView.springBackOverScrollHeaderView();
      this.activity.finishRefresh();
      break;
    default:
      break;
    }
  }
}
