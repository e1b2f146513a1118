/*
 * Dispatches messages to the view holder by code: 1 refreshes the status icon, 2 may show the
 * loading dialog, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ViewHolderHandler extends Handler
{
  final BaseItemViewHolder holder;

  ViewHolderHandler(BaseItemViewHolder paramBaseItemViewHolder)
  {
    this.holder = paramBaseItemViewHolder;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 1:
      this.holder.setStatusIcon();
      break;
    case 2:
      // Shows only if the dialog and activity exist and the plugin is running.
      if ((this.holder.loadingDialog != null) && (this.holder.activity != null) && (FavoriteUtil.isQfavPluginRunning(this.holder.activity)))
        this.holder.loadingDialog.show();
      break;
    }
  }
}
