/*
 * At the end of the slide-back animation, shifts the content by the stored offset and requests a
 * layout. This cancels the negative shift made on dismiss, so -120 followed by +120 returns the
 * content to 0.
 */
package unnamed;

import android.view.animation.Animation;

class PanelOffsetAnimationListener
  implements Animation.AnimationListener
{
  final int offset;
  final SearchPanelController owner;

  PanelOffsetAnimationListener(SearchPanelController owner, int offset)
  {
    this.owner = owner;
    this.offset = offset;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    owner.contentView.offsetTopAndBottom(offset);
    owner.contentView.requestLayout();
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
