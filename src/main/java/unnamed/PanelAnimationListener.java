/*
 * When an animation ends, sets the given FavGroupPanel's panel view to GONE (8). Start and repeat
 * events are ignored, and the panel view must already exist.
 */
package unnamed;

import android.view.animation.Animation;

class PanelAnimationListener
    implements Animation.AnimationListener
  {
    final FavGroupPanel me;

    PanelAnimationListener(FavGroupPanel paramFavGroupPanel)
    {
        me=paramFavGroupPanel;
    }

    @Override
    public void onAnimationEnd(Animation paramAnimation)
    {
        me.panelView.setVisibility(8);
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation)
    {}

    @Override
    public void onAnimationStart(Animation paramAnimation)
    {}
  }
