/*
 * Action-sheet handlers for a rich-media detail activity: sharing is left to the activity's
 * loadAndShare, and the link handler opens the activity's originalUri for a single menu entry.
 */
package unnamed;

import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.util.Util;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

import cooperation.qqfav.widget.FavoriteActionSheet;

public class RichMediaSheetActions extends FavoriteActionSheet.DefaultActions
{
  final RichMediaDetailActivity activity;

  public RichMediaSheetActions(RichMediaDetailActivity paramRichMediaDetailActivity)
  {
    this.activity = paramRichMediaDetailActivity;
  }

  public void onShare()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIGE/xh5kBnBV/sTfmMPU0p59X/G/fniuwLh4kiASZ5LDMm8UAmbbA2uLsIarWCOlUc=", 1);
    this.activity.loadAndShare();
  }

  public void onOpenLink(String paramString)
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIGE/xh5kBnBV/sTfmMPU0p5yl024JELmUnqiS+vrBY1YC96X6AwMl6N", 1);
    // The entry is matched by its text against a string resource, so the sheet label and that
    // resource must stay identical; any other text does nothing.
    if (paramString.equals(this.activity.getString(2131560823)))
      Util.openUrl(this.activity.getActivity(), this.activity.originalUri, true);
  }
}
