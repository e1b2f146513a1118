/*
 * Click handler that opens the favorite search dialog through its search logic. It holds no state
 * besides that logic and does the same thing for any clicked view.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.FavoriteSearchLogic;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class SearchLogicClickListener implements View.OnClickListener
{
  final FavoriteSearchLogic logic;
  public SearchLogicClickListener(FavoriteSearchLogic paramFavoriteSearchLogic)
  {
    logic=paramFavoriteSearchLogic;
  }
  public void onClick(View paramView)
  {
    CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8v4DwNEonQBmy4EljnwGR94gb1ZV3wLA+L5X9J0239Mn5lw//Hy7MqGUQRu5KQ847jpNwgIMyNnNt4hxw68cKu",0);
    logic.showSearchDialog();
  }
}
