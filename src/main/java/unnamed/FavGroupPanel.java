/*
 * Drops down a group panel over the favorites list when the toggle view is clicked. The panel is
 * inflated from a ViewStub on the first click, and each later click refreshes the group adapter
 * before the panel is shown or hidden. showPanel and hidePanel switch the toggle's arrow between
 * two drawables and copy the chosen one onto the activity. The manage button hides the panel and
 * opens the group manager for a result. handleResult clears the activity's loading indicator and
 * shows a prompt when a result bundle reports failure.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.TextView;

import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.widget.QfavSwipListView;

public class FavGroupPanel implements View.OnClickListener
{

  // 页面上的控件
  FavoritesListActivity activity = null;
  TextView toggleButton = null;
  TextView hintView = null;
  protected int state = 0;
  View rootView = null;
  View panelView = null;
  View maskView = null;
  QfavSwipListView groupListView = null;
  Animation slideAnimation = null;
  // 群相关简要信息列表
  FavoriteGroupListAdapter groupAdapter = null;
  TextView manageButton = null;
  PanelDialog panelDialog = null;

  /**
   * Only wires up the toggle; no panel views exist until the first click runs initPanel.
   */
  public FavGroupPanel(FavoritesListActivity paramFavoritesListActivity, View paramView)
  {
    this.activity = paramFavoritesListActivity;
    this.toggleButton = ((TextView)paramView);
    this.toggleButton.setOnClickListener(this);
    setToggleIcon(this.toggleButton, 2130843398, 10);
  }

  /**
   * Records the drawable id in the activity's arrowDrawableRes, then places the drawable on the
   * right side of the view with the given padding in pixels.
   */
  public void setToggleIcon(TextView paramTextView, int paramInt1, int paramInt2)
  {
    this.activity.arrowDrawableRes = paramInt1;
    paramTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, paramInt1, 0);
    paramTextView.setCompoundDrawablePadding(paramInt2);
  }

  @SuppressLint("InlinedApi")
  @TargetApi(9)
  private void initPanel()
  {
    // Makes setup run once; inflating the same ViewStub a second time would throw, because the
    // stub leaves its parent on the first inflate.
    if (this.panelView != null)
      return;
    this.rootView = this.activity.findViewById(2131365942);
    this.panelView = ((ViewStub)this.rootView.findViewById(2131376607)).inflate();
    this.maskView = this.panelView.findViewById(2131367174);
    this.groupListView = ((QfavSwipListView)this.panelView.findViewById(2131372786));
    this.groupListView.setMaxHeightItems(6);
    // Mode 2 turns overscroll effects off, but only where the device check allows it.
    if (DeviceUtils2.supportsOverScroll())
      this.groupListView.setOverScrollMode(2);
    // 首先设置群相关列表的宽度
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    this.activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    android.view.ViewGroup.LayoutParams localLayoutParams = this.groupListView.getLayoutParams();
    // The multiply runs before the divide in integer math, so a screen 1080 px wide gives 4 * 1080
    // / 5 = 864 px.
    localLayoutParams.width = (4 * localDisplayMetrics.widthPixels / 5);
    this.groupListView.setLayoutParams(localLayoutParams);
    this.maskView.setOnClickListener(new PanelHideClickListener(this));

    this.manageButton = ((TextView)this.panelView.findViewById(2131369762));
    this.manageButton.setOnClickListener(this);

    // groupCallback is already set here because field initializers run at construction, before
    // this method can be called.
    this.groupAdapter = new FavoriteGroupListAdapter(this.activity.appInterface, this.activity, groupCallback, null);
    this.activity.appInterface.getFavoriteService().registerListener(this.groupAdapter);
    // 刷新数据
    this.groupAdapter.includeAllGroup = true;
    this.groupListView.setAdapter(groupAdapter);
    this.groupAdapter.refreshGroupList(true);

    this.groupListView.setOnItemClickListener(new GroupItemClickListener(this));
  }

  // 页面上的动画
  private Animation.AnimationListener animationListener = new PanelAnimationListener(this);
  private GroupListView groupCallback = new GroupListCallback(this);

  @Override
  public void onClick(final View paramView)
  {
    // 当前为编辑操作中
    if (activity.editMode)
      return;

    // The batch controller is hidden on every click that gets past the edit-mode check, whichever
    // view was tapped.
    activity.batchController.setVisible(false);

    // The first click builds the panel, which loads its data; later clicks reload the group list
    // instead.
    if (panelView == null)
    {
      // UI初始化
      initPanel();
    }
    else if(this.groupAdapter != null)
    {
      groupAdapter.refreshGroupList(true);
    }
    
    if (paramView == toggleButton)
    {
      // 0 is View.VISIBLE, so a panel in any other state is shown and a visible one is hidden.
      if (panelView.getVisibility() != 0)
        showPanel();
      else
        hidePanel(true);
    }
    else if (paramView == manageButton)
    {
      // Hiding first resets the arrow icon before the manager screen starts.
      hidePanel(false);
      openGroupManager();
    }
  }

  private void openGroupManager()
  {
    Intent localIntent = new Intent(activity, QfavGroupActivity.class);
    activity.startActivityForResult(localIntent, FavoritesListActivity.requestGroupEdit);
  }

  public void hidePanel(boolean paramBoolean)
  {
    // Returns early if the panel was never built, and still restores the collapsed arrow icon even
    // when the panel is already hidden.
    if (panelView == null)
      return;
    if (panelView.getVisibility() == 0)
    {
      panelView.setVisibility(8);
    }
    setToggleIcon(this.toggleButton, 2130843398, 10);
  }

  public void showPanel()
  {
    // Callers must run initPanel first, as onClick does. The list scrolls back to its first row
    // only when the panel changes from hidden to visible.
    if (panelView.getVisibility() != 0)
    {
      panelView.setVisibility(0);
      groupListView.setSelection(0);
    }
    setToggleIcon(this.toggleButton, 2130843399, 10);
  }

  public void handleResult(Bundle paramBundle)
  {
    // A missing bundle only clears the loading indicator.
    if (paramBundle == null)
    {
      this.activity.dismissLoading();
      return;
    }
    int suc = 0;
    if (paramBundle != null)
      suc = paramBundle.getBoolean("is_suc", false) ? 1 : 0;
    activity.dismissLoading();
    // Failure, including a bundle without is_suc, passes the bundle's prompt_msg to
    // scheduleSearch, or a fixed string resource when prompt_msg is null or empty.
    if (suc == 0)
    {
      String promptMsg = paramBundle.getString("prompt_msg");
      if (TextUtils.isEmpty(promptMsg))
        activity.scheduleSearch(activity.getString(2131698086), false);
      else
        activity.scheduleSearch(promptMsg, false);
    }
  }
}
