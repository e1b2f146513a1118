/*
 * Click listener that hides the given panel; it is attached to the mask behind the group list.
 */
package unnamed;

import android.view.View;

class PanelHideClickListener implements View.OnClickListener
{
  final FavGroupPanel me;

  PanelHideClickListener(FavGroupPanel paramFavGroupPanel)
  {
    me=paramFavGroupPanel;
  }

  @Override
  public void onClick(View paramView)
  {
    me.hidePanel(true);
  }
}
