/*
 * Click handler that closes the favorite search dialog it was built with, logging the click first.
 * Any view it is attached to triggers the same dismissal.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.FavoriteSearchDialog;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class SearchDismissClickListener implements View.OnClickListener
{
  public SearchDismissClickListener(FavoriteSearchDialog paramFavoriteSearchDialog)
  {
    dialog=paramFavoriteSearchDialog;
  }

  final FavoriteSearchDialog dialog;
  public void onClick(View paramView)
  {
CrowdLogCat.getInstance().log(this,
      "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCjzyZtQchXIONtRc+FHL37B+83oiSv0K2cvUBv0gVRJ+dMmdD5KxGH0kUa1gI578z3wnEOJ2CuxiXwsGZmWOOY/NAdYpfnmeIA==",0);
    dialog.dismiss();
  }
}
