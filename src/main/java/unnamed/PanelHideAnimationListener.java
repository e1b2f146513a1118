/*
 * Runs when the slide-up animation ends. It shows the search dialog, drops the content's finished
 * animation and removes the toolbar from layout (visibility 8). The dialog field must already be
 * set when this runs.
 */
package unnamed;

import android.view.animation.Animation;

class PanelHideAnimationListener
  implements Animation.AnimationListener
{
  final SearchPanelController owner;

  PanelHideAnimationListener(SearchPanelController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    owner.dialog.show();
    owner.contentView.setAnimation(null);
    owner.toolbarView.setVisibility(8);
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }
}
