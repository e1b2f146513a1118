/*
 * Builds and binds one row of the favorite group list and handles taps on it. getView inflates the
 * row, tags it with this holder and binds data, and setGroup later rebinds the same views, so
 * getView must run first. selectionMode.isFinishingOrLoading() picks between a checkbox mode for
 * choosing groups and a normal mode that shows an icon on the checked group. Taps toggle
 * selection, open a delete dialog in search mode, or notify the list and report a click.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteGroupData;
import com.tencent.common.app.BaseApplicationImpl;

public class GroupViewHolder
  implements View.OnClickListener
{
  private Context context;
  private ViewGroup parent;
  CheckBox checkBox = null;
  TextView nameView = null;
  TextView countView = null;
  ImageView iconView = null;
  FavoriteGroupData group = null;
  /**
   * Shared list object that is asked for mode, selection and check state and is told about taps.
   */
  GroupListView selectionMode = null;
  QfavAppInterface app = null;

  public GroupViewHolder(QfavAppInterface paramQfavAppInterface, Context paramContext, GroupListView paramGroupListView, FavoriteGroupData paramFavoriteGroupData)
  {
    this.selectionMode = paramGroupListView;
    this.group = paramFavoriteGroupData;
    this.app = paramQfavAppInterface;
    this.context = paramContext;
  }

  public View getView(ViewGroup paramViewGroup)
  {
    this.parent = paramViewGroup;
    View localView = createView();
    localView.setTag(this);
    localView.setOnClickListener(this);
    refreshViews();
    localView.requestLayout();
    return localView;
  }

  private void refreshViews()
  {
    // In checkbox mode the group with id -1 gets an invisible, disabled, unchecked box, so it can
    // never be selected, while other groups show an enabled box.
    if (this.selectionMode.isFinishingOrLoading())
    {
      this.checkBox.setVisibility(0);
      if (this.group.getId() == -1L)
      {
        this.checkBox.setChecked(false);
        this.checkBox.setEnabled(false);
        this.checkBox.setVisibility(4);
      }
      else
      {
        this.checkBox.setEnabled(true);
        this.checkBox.setVisibility(0);
      }
      // The tick always mirrors the list's selection, so rebinding through setGroup never keeps
      // the previous group's tick.
      if (this.selectionMode.isGroupSelected(this.group.getId()))
        this.checkBox.setChecked(true);
      else
        this.checkBox.setChecked(false);
      this.iconView.setVisibility(8);
    }
    else
    {
      // In normal mode the checkbox is gone and the icon appears only for the group the list
      // reports as checked, looked up by mCustomGroupId rather than getId().
      this.checkBox.setVisibility(8);
      if (this.selectionMode.isGroupChecked(this.group.mCustomGroupId))
        this.iconView.setVisibility(0);
      else
        this.iconView.setVisibility(8);
    }
    this.nameView.setText(this.group.mName);
    // The count adds both totals; for example mTotalCount 7 and mLocalCount 2 are formatted as 9.
    String str = String.format(this.context.getResources().getString(2131698136), new Object[] { Long.valueOf(this.group.mTotalCount + this.group.mLocalCount) });
    this.countView.setText(str);
    // The all-groups row hides its count as INVISIBLE, so the row keeps its layout space.
    if (this.group.mCustomGroupId == FavoriteGroupData.ALL_GROUP_ID)
      this.countView.setVisibility(4);
    else
      this.countView.setVisibility(0);
  }

  @TargetApi(11)
  private View createView()
  {
    View localView = LayoutInflater.from(BaseApplicationImpl.getContext()).inflate(2131560428, null);
    // Above API 11 the row is drawn in a software layer.
    if (Build.VERSION.SDK_INT > 11)
      localView.setLayerType(1, null);
    this.checkBox = ((CheckBox)localView.findViewById(2131367187));
    this.nameView = ((TextView)localView.findViewById(2131367211));
    this.countView = ((TextView)localView.findViewById(2131367212));
    this.iconView = ((ImageView)localView.findViewById(2131367226));
    return localView;
  }

  public void setGroup(FavoriteGroupData paramFavoriteGroupData)
  {
    this.group = paramFavoriteGroupData;
    refreshViews();
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.selectionMode.isFinishingOrLoading())
    {
      if (this.group.getId() == -1L)
      {
        this.checkBox.setChecked(false);
        return;
      }
      // The box flips only when setGroupSelected returns true, so the list can refuse a change.
      if (this.selectionMode.setGroupSelected(this.group.getId(), !this.checkBox.isChecked()))
        this.checkBox.setChecked(!this.checkBox.isChecked());
      return;
    }
    if (this.selectionMode.isSearchMode())
    {
      this.selectionMode.showDeleteDialog(this.group.getId(), this.group);
      return;
    }
    // Normal-mode tap: notify the list, then report a default-group click when mCustomGroupId is 0
    // and a custom-group click for any other id.
    this.selectionMode.onGroupRemoved(this.group.mCustomGroupId);
    this.selectionMode.onGroupEdited(this.group.mCustomGroupId, this.group);
    if (this.group.mCustomGroupId == 0L)
    {
      ReportHelper.reportEvent(this.app, "User_DefaultGroupClick", 0, 0, 0);
      FavoriteUtil.logColorInfo("belbebexReport", "User_DefaultGroupClick");
      return;
    }
    ReportHelper.reportEvent(this.app, "User_CustomGroupClick", 0, 0, 0);
    FavoriteUtil.logColorInfo("belbebexReport", "User_CustomGroupClick");
  }
}
