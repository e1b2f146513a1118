/*
 * On popup dismissal, clears the holder's long-press flag and un-highlights the view by resetting
 * its selected and pressed states.
 */
package unnamed;

import android.view.View;

class PopupDismissCallback
  implements DismissListener
{
  final BaseItemViewHolder holder;
  final View view;

  PopupDismissCallback(BaseItemViewHolder paramBaseItemViewHolder, View paramView)
  {
    this.holder = paramBaseItemViewHolder;
    this.view = paramView;
  }

  public void onDismiss()
  {
    this.holder.isLongPressing = false;
    this.view.setSelected(false);
    this.view.setPressed(false);
  }
}
