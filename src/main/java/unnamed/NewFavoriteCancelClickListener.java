/*
 * Cancel-button handler for the new-favorite flow that closes the logic's action sheet.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.NewFavoriteLogic;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class NewFavoriteCancelClickListener
  implements View.OnClickListener
{
  final NewFavoriteLogic logic;
  public NewFavoriteCancelClickListener(NewFavoriteLogic paramNewFavoriteLogic)
  {
    logic = paramNewFavoriteLogic;
  }

  public void onClick(View paramView)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUEwslBfHyqroZl4rHqRDpiDH3VpB2Q466JrgFava47+EG9Bc8FTIsWiLjpNwgIMyNnNt4hxw68cKu",0);
    // Checks isShowing first, so a click that arrives after the sheet has already closed does
    // nothing.
    if (logic.actionSheet.isShowing())
      logic.actionSheet.dismiss();
  }
}
