/*
 * Handles a tap on the search field. It reports a classify click with the controller's mode and
 * the select-mode flag captured at construction, then opens the search panel.
 */
package unnamed;

import android.view.View;

class SearchClickListener
  implements View.OnClickListener
{
  final boolean enabled;
  final SearchPanelController owner;

  SearchClickListener(SearchPanelController owner, boolean enabled)
  {
    this.owner = owner;
    this.enabled = enabled;
  }

  @Override
  public void onClick(View view)
  {
    FavReportHelper.reportClassify(owner.activity.appInterface, 3, owner.mode, enabled);

    owner.showSearchPanel();
  }
}
