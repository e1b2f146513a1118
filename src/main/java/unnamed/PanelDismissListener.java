/*
 * When the search dialog closes, restores the screen: the content is shifted by minus the header
 * offset, the toolbar is shown again and the slide-back animation starts.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.animation.TranslateAnimation;

class PanelDismissListener
  implements DialogInterface.OnDismissListener
{
  final int offset;
  final SearchPanelController owner;
  final TranslateAnimation slideBack;

  PanelDismissListener(SearchPanelController owner, int offset, TranslateAnimation slideBack)
  {
    this.owner = owner;
    this.offset = offset;
    this.slideBack = slideBack;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface)
  {
    owner.contentView.offsetTopAndBottom(-offset);
    owner.toolbarView.setVisibility(0);
    owner.contentView.startAnimation(slideBack);
    // Without this reset, showSearchPanel would return early on every later click.
    owner.dialog = null;
  }
}
