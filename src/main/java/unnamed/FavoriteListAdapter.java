/*
 * Backs the favorites swipe list. Rows come from the favorites list, are built by ItemViewFactory
 * and are wrapped with a swipe menu by FavoriteLayoutHelper. FavoriteService callbacks arrive
 * through onEvent and onMessage, which edit the list in place, keeping pin and status order
 * through addFavorite, and then notify the list or forward the change to the visible row holder.
 * Menu presses take two steps: onClick tags the row with the pressed button, and onMenuAction
 * reads and clears that tag to delete, forward or toggle the pin. Selection lives in
 * SelectionManager and applies only in the activity's edit mode.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.widget.SwipListView;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FavoriteListAdapter extends BaseAdapter
  implements AudioPlayerManager, View.OnClickListener, FavoriteEventHandler, ListItemCallback
{
  /**
   * The three menu arrays are index-aligned, so entry i of each describes one swipe button.
   * onMenuAction maps view id entry 0 to delete, entry 1 to forward and entry 2 to pin toggling.
   */
  static final int[] MENU_ICON_IDS = { 2130838056, 2130838055, 2130838055 };
  static final int[] MENU_TEXT_IDS = { 2131495856, 2131497009, 2131497008 };
  static final int[] MENU_VIEW_IDS = { 2131431005, 2131431008, 2131431007 };
  public static final int MAX_SELECT_COUNT = 20;
  private FavoritesListActivity activity = null;
  private SwipListView listView;
  private QfavAppInterface app = null;
  /**
   * Holds the rows in display order. setFavorites and onSearchResult may replace the list, and the
   * service callbacks edit it in place before notifying.
   */
  private List favorites = new ArrayList();
  private FavoriteLayoutHelper layoutHelper;
  public ItemViewFactory itemBuilder = null;
  private SelectionManager selectionManager = null;
  /**
   * Tag key under which onClick stores the pressed menu button on its row and onMenuAction reads
   * it back.
   */
  private int clickTagKey = -112;
  /**
   * Two pixel sizes handed to FavoriteLayoutHelper. Field initializers run before the constructor
   * body, so both sizes exist when the helper is built there.
   */
  int[] itemSizes = { 
    BaseApplicationImpl.getContext().getResources().getDimensionPixelSize(2131296501), 
    BaseApplicationImpl.getContext().getResources().getDimensionPixelSize(2131296535) };

  /**
   * The activity's appInterface, listView, selectMode and sessionInfo must already be set. The
   * observer registered here stays registered until release() is called, so callbacks keep
   * reaching this adapter until then.
   */
  public FavoriteListAdapter(FavoritesListActivity paramFavoritesListActivity)
  {
    this.layoutHelper = new FavoriteLayoutHelper(this);
    this.app = paramFavoritesListActivity.appInterface;
    this.activity = paramFavoritesListActivity;
    this.itemBuilder = new ItemViewFactory(this.activity, this.activity, this);
    if (this.activity.selectMode)
      this.itemBuilder.setMode(2, this.activity.sessionInfo);
    this.app.getFavoriteService().registerObserver(this);
    this.selectionManager = new SelectionManager();
    this.listView = this.activity.listView;
    this.listView.setRightIconMenuListener(this);
  }

  /**
   * A null list becomes an empty one, so getCount and the loops below never meet null. The caller
   * still has to trigger a redraw.
   */
  public void setFavorites(List paramList)
  {
    this.favorites = paramList;
    if (this.favorites == null)
      this.favorites = new ArrayList();
  }

  public void release()
  {
    this.app.getFavoriteService().unregisterObserver(this);
    ConfigManager.getInstance().reset();
  }

  public boolean isInCustomGroup()
  {
    return this.app.getFavoriteService().isInGroup(this.activity.groupManager.getCurrentGroupId());
  }

  public boolean isLoading()
  {
    return this.app.getFavoriteService().isBusy();
  }

  @Override
  public int getCount()
  {
    return this.favorites.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    // Out-of-range positions return null instead of throwing.
    if ((paramInt < 0) || (paramInt >= this.favorites.size()))
      return null;
    return this.favorites.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return ((FavoriteData)this.favorites.get(paramInt)).getId();
  }

  @Override
  public void onClick(View paramView)
  {
    // remember the clicked menu button on its row
    ((View)paramView.getParent()).setTag(this.clickTagKey, paramView);
  }

  public void onItemAction(View paramView)
  {
  }

  public void onMenuAction(View paramView)
  {
    if (paramView == null)
      return;
    View localView = (View)paramView.getTag(this.clickTagKey);
    if (localView == null)
      return;
    // The tag is cleared before acting, so one press triggers one action even if onMenuAction runs
    // again for the same row.
    paramView.setTag(this.clickTagKey, null);
    // The row position comes from the button's tag under key -1 and indexes favorites directly.
    int i = ((Integer)localView.getTag(-1)).intValue();
    FavoriteData localFavoriteData = (FavoriteData)this.favorites.get(i);
    switch (localView.getId())
    {
    case 2131431005:
      this.app.getFavoriteService().deleteFavorite(localFavoriteData.getId());
      QfavReport.reportDel(this.app, 4);
      break;
    case 2131431007:
      this.app.getFavoriteService().togglePin(localFavoriteData.getId());
      break;
    case 2131431008:
      this.app.getFavoriteService().forwardFavorite(localFavoriteData.getId());
      break;
    default:
      break;
    }
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = null;
    if (paramInt < this.favorites.size())
    {
      ItemViewTag localItemViewTag;
      // A fresh row wraps itemBuilder's content view in the swipe layout and keeps an ItemViewTag
      // on it; a null content view makes getView return null. A recycled row reuses its tag and
      // lets itemBuilder update the old content view. In both cases bindItemView then binds the
      // position and item, and positions past the end return null.
      if (paramView == null)
      {
        localItemViewTag = new ItemViewTag();
        View localView2 = this.itemBuilder.getView(null, (FavoriteData)this.favorites.get(paramInt), paramViewGroup);
        if (localView2 == null)
          return localView;
        localView = this.layoutHelper.attachItemView(this.activity.getOutActivity(), localView2, localItemViewTag, -1);
        localView.setTag(localItemViewTag);
      }
      else
      {
        localItemViewTag = (ItemViewTag)paramView.getTag();
        localItemViewTag.contentView = this.itemBuilder.getView(localItemViewTag.contentView, (FavoriteData)this.favorites.get(paramInt), paramViewGroup);
        localView = paramView;
      }
      this.layoutHelper.bindItemView(this.activity.getOutActivity(), localView, paramInt, this.favorites.get(paramInt), localItemViewTag, this);
    }
    return localView;
  }

  @Override
  public int getViewTypeCount()
  {
    return this.itemBuilder.getTypeCount();
  }

  @Override
  public int getItemViewType(int paramInt)
  {
      // -1 marks positions past the end. Otherwise itemBuilder maps the item's mType to a type
      // index.
      return paramInt >= getCount() ? -1 : this.itemBuilder.indexOfType(((FavoriteData)this.favorites.get(paramInt)).mType);
  }

  private boolean showPromptMessage(Message paramMessage)
  {
    boolean bool = true;
    // Returns true only when something is shown. A non-empty prompt_msg is tried first; failing
    // that, space_not_enough builds a text from total_space via FavoriteUtil.formatSize. Both
    // texts go to activity.postSearch, and a null activity shows nothing.
    String str = paramMessage.getData().getString("prompt_msg");
    if (!TextUtils.isEmpty(str) && this.activity != null)
    {
      this.activity.postSearch(str, false);
    }
    else if (paramMessage.getData().getBoolean("space_not_enough") && this.activity != null)
    {
      long l = paramMessage.getData().getLong("total_space");
      String text = String.format(this.activity.getResources().getString(2131494422), FavoriteUtil.formatSize(l));
      this.activity.postSearch(text, false);
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  private void handleGroupChange(Message paramMessage)
  {
    // Only a message for the currently shown group (custom_group_id, default -1) triggers a
    // refresh. On failure the prompt is shown before refreshing.
    if (paramMessage.getData().getLong("custom_group_id", -1L) == activity.groupManager.getCurrentGroupId())
    {
      boolean bool = paramMessage.getData().getBoolean("is_suc");
      if (!bool)
        showPromptMessage(paramMessage);
      activity.refreshList(bool);
    }
  }

  private void handleAddResult(Message paramMessage)
  {
    // A prompt appears only on failure when do_not_prompt is unset. bool3 records whether one was
    // actually shown, so onBatchResult can tell.
    boolean bool1 = paramMessage.getData().getBoolean("is_suc");
    boolean bool2 = paramMessage.getData().getBoolean("do_not_prompt");
    boolean bool3 = false;
    if (!bool1)
    {
      bool3 = false;
      if (!bool2)
        bool3 = showPromptMessage(paramMessage);
    }
    boolean bool4 = paramMessage.getData().getBoolean("is_suc");
    FavoriteData localFavoriteData = (FavoriteData)paramMessage.obj;
    if (localFavoriteData != null)
    {
      int i = paramMessage.getData().getInt("add_flag");
      int j = paramMessage.arg1;
      // The item is always inserted or moved in the list. onBatchResult is reported only when the
      // item matches the activity's current category filter, with add_flag values 1 and 2 passed
      // as two separate booleans.
      addFavorite(localFavoriteData);
      if (FavoriteUtil.isFilterMatch(this.app, this.activity.getCategory(), localFavoriteData))
      {
        super.notifyDataSetChanged();
        activity.onBatchResult(bool4, i == 1, i == 2, 4L == localFavoriteData.mCategory, j, bool3);
      }
    }
  }

  private void removeFavorite(boolean paramBoolean, long paramLong)
  {
    boolean bool = false;
    // Nothing is removed unless the first argument is true. The first row with the id is dropped
    // together with its cached holder, and the activity is told whether a row went.
    if (paramBoolean)
    {
      for (int i = 0; i < this.favorites.size(); i++)
      {
        if (((FavoriteData)this.favorites.get(i)).getId() == paramLong)
        {
          this.favorites.remove(i);
          this.itemBuilder.removeHolder(paramLong);
          bool = true;
          break;
        }
      }
    }
    activity.onDataChanged(bool);
  }

  private void replaceFavorite(FavoriteData paramFavoriteData)
  {
    // Any row with the same id is removed, and the scan stops there. The new item goes to index 0,
    // unless it and an earlier row both have status 0; then it takes the first such row's index.
    // For example, statuses [3, 0, 0] with a new status-0 item and no id match give index 1.
    int i = 0;
    int j = -1;
    for (int k = 0; k < this.favorites.size(); k++)
    {
      FavoriteData localFavoriteData = (FavoriteData)this.favorites.get(k);
      if (localFavoriteData.getId() == paramFavoriteData.getId())
      {
        this.favorites.remove(k);
        this.itemBuilder.removeHolder(paramFavoriteData.getId());
        break;
      }
      if ((paramFavoriteData.mStatus != 0) || (localFavoriteData.mStatus != 0) || (j >= 0))
        continue;
      j = k;
    }
    if (j >= 0)
      i = j;
   favorites.add(i, paramFavoriteData);
    notifyDataSetChanged();
  }

  private void handleUpdateResult(Message paramMessage)
  {
    showPromptMessage(paramMessage);
    FavoriteData localFavoriteData = (FavoriteData)paramMessage.obj;
    if (localFavoriteData != null)
      addFavorite(localFavoriteData);
  }

  private void handleChangeResult(Message paramMessage)
  {
    showPromptMessage(paramMessage);
    if (paramMessage.obj == null)
      return;
    // action_from_type 2 re-sorts the item through addFavorite. Any other value only refreshes its
    // row view.
    if (paramMessage.getData().getInt("action_from_type", -1) == 2)
      addFavorite((FavoriteData)paramMessage.obj);
    else
      this.itemBuilder.refreshItem((FavoriteData)paramMessage.obj);
  }

  private void updateByUuids(Set paramSet)
  {
    if (paramSet == null)
      return;
    boolean bool = false;
    // For each uuid, only the first row with that uuid is reloaded from the service and its holder
    // dropped. The list is notified once at the end, and only if a row changed.
    for (String uuid : (Set<String>)paramSet)
    {
      for (int i = 0; i < this.favorites.size(); i++)
      {
        FavoriteData localFavoriteData = (FavoriteData)this.favorites.get(i);
        if ((localFavoriteData.mUuid != null) && (localFavoriteData.mUuid.equals(uuid)))
        {
          bool = true;
          this.favorites.set(i, this.app.getFavoriteService().loadFavorite(localFavoriteData.getId(), false));
          this.itemBuilder.removeHolder(localFavoriteData.getId());
          break;
        }
      }
    }
    if (bool)
      notifyDataSetChanged();
  }

  private void handleMoveToGroupResult(Message paramMessage)
  {
    Bundle localBundle = paramMessage.getData();
    if (localBundle.getBoolean("is_suc"))
    {
      long groupId = localBundle.getLong("custom_group_id", 0L);
      // Maps each favorite id to a result code. Code 0 counts as success, and every other code
      // counts as a failure.
      HashMap<Long,Integer> localHashMap = (HashMap)localBundle.getSerializable("custom_group_collection_mod_result_list");
      boolean bool1 = false;
      int i = 0;
      for (Long localLong : localHashMap.keySet())
      {
        if (((Integer)localHashMap.get(localLong)).intValue() == 0)
        {
          // From entrance 2, successful ids are deselected, while failed ids stay selected and are
          // counted for the toast.
          if (localBundle.getInt("mov_to_group_entrance", -1) == 2)
            this.selectionManager.select(localLong.longValue(), false);
          if (this.activity.groupManager.getCurrentGroupId() != -1L)
          {
            // items moved out of the current group leave the list
            for (int j = 0; j < this.favorites.size(); j++)
            {
              FavoriteData localFavoriteData = (FavoriteData)this.favorites.get(j);
              if ((localFavoriteData.getId() == localLong.longValue()) && (localFavoriteData.mCustomGroupId != groupId))
              {
                this.favorites.remove(j);
                // Stepping back keeps the row that slides into index j from being skipped.
                j--;
                bool1 = true;
              }
            }
          }
          else
          {
            // With group -1 shown, rows stay in the list and only take the target group id.
            for (int k = 0; k < this.favorites.size(); k++)
            {
              FavoriteData localFavoriteData = (FavoriteData)this.favorites.get(k);
              if (localFavoriteData.getId() != localLong.longValue())
                continue;
              localFavoriteData.mCustomGroupId = groupId;
              bool1 = true;
            }
          }
        }
        else
        {
          i++;
          if (localBundle.getInt("mov_to_group_entrance", -1) == 2)
            this.selectionManager.select(localLong.longValue(), true);
        }
      }
      if (localBundle.getInt("mov_to_group_entrance", -1) == 2)
      {
        // Any failure shows a count toast and keeps edit mode. With no failures, edit mode ends
        // and a different toast is shown.
        if (i != 0)
        {
          String str2 = String.format(this.activity.getResources().getString(2131494426), new Object[] { Integer.valueOf(i) });
          QfavUtil.showToastMsg(this.activity, str2, 1);
        }
        else
        {
          this.activity.setEditMode(false);
          QfavUtil.showToastMsg(this.activity, 2131494447, 2);
        }
      }
      // An emptied list is reloaded rather than just redrawn.
      if (this.favorites.size() == 0)
        this.activity.reloadList();
      else if (bool1)
        notifyDataSetChanged();
    }
    else if (localBundle.getInt("mov_to_group_entrance", -1) == 2)
    {
      QfavUtil.showToastMsg(this.activity, 2131494423, 1);
    }
    // The loading indicator is dismissed on every path, whether the move succeeded or not.
    this.activity.dismissLoading();
  }

  public void onFavoriteInserted(Message paramMessage)
  {
    long l = paramMessage.arg1;
    FavoriteData localFavoriteData = (FavoriteData)paramMessage.obj;
    // The item is added only when it belongs to the shown group or the shown group is
    // FavoriteGroupData.ALL_GROUP_ID.
    if ((localFavoriteData != null) && ((this.activity.groupManager.getCurrentGroupId() == localFavoriteData.mCustomGroupId) || (this.activity.groupManager.getCurrentGroupId() == FavoriteGroupData.ALL_GROUP_ID)))
      addFavorite(localFavoriteData);
  }

  public void onFavoriteUpdated(Message paramMessage)
  {
    long l = paramMessage.arg1;
    FavoriteData localFavoriteData = (FavoriteData)paramMessage.obj;
    // Same group rule as onFavoriteInserted. Because addFavorite also moves an existing row, an
    // update repositions the row.
    if ((localFavoriteData != null) && ((this.activity.groupManager.getCurrentGroupId() == localFavoriteData.mCustomGroupId) || (this.activity.groupManager.getCurrentGroupId() == FavoriteGroupData.ALL_GROUP_ID)))
      addFavorite(localFavoriteData);
  }

  // Inserts or moves the item: pinned items first by top sequence, then by status and modify time.
  public void addFavorite(FavoriteData paramFavoriteData)
  {
    int j = 0;
    long l = paramFavoriteData.getId();
    // The old copy is removed first, so the item is never listed twice and its old index cannot
    // affect the scan.
    for (int i = 0; i < this.favorites.size(); i++)
    {
      if (l == ((FavoriteData)this.favorites.get(i)).getId())
      {
        this.favorites.remove(i);
        break;
      }
    }
    if (paramFavoriteData.mTopSeq != 0L)
    {
      // A pinned item goes after every leading row with a larger mTopSeq. For example, mTopSeq
      // values [9, 5, 0] and a new 7 give index 1.
      for (int k = 0; k < this.favorites.size() && ((FavoriteData)this.favorites.get(k)).mTopSeq > paramFavoriteData.mTopSeq; k++)
        j = k + 1;
    }
    else if (paramFavoriteData.mStatus == 3)
    {
      // Status 3 skips every pinned row and then status-3 rows modified later than the item,
      // stopping at the first other row.
      for (int k = 0; k < this.favorites.size(); k++)
      {
        FavoriteData localFavoriteData2 = (FavoriteData)this.favorites.get(k);
        if (localFavoriteData2.mTopSeq > 0L)
        {
          j = k + 1;
        }
        else
        {
          if ((localFavoriteData2.mStatus != 3) || (localFavoriteData2.mModifyTime <= paramFavoriteData.mModifyTime))
            break;
          j = k + 1;
        }
      }
    }
    else if (paramFavoriteData.mStatus == 0)
    {
      // Status 0 skips every pinned row, every status-3 row and every row modified later. For
      // example, [pinned, status 3, time 50, time 10] with a new time 30 gives index 3. Any other
      // status stays at index 0.
      for (int k = 0; k < this.favorites.size(); k++)
      {
        FavoriteData localFavoriteData1 = (FavoriteData)this.favorites.get(k);
        if ((localFavoriteData1.mTopSeq <= 0L) && (localFavoriteData1.mStatus != 3) && (localFavoriteData1.mModifyTime <= paramFavoriteData.mModifyTime))
          break;
        j = k + 1;
      }
    }
    this.favorites.add(j, paramFavoriteData);
    notifyDataSetChanged();
  }

  public void requestRefresh()
  {
    this.app.getFavoriteService().refreshAll();
  }

  @Override
  public void onEvent(int paramInt, Object... paramArrayOfObject)
  {
    // Codes 1 and 10 change the list directly. Codes 3, 5, 9, 12 and 14 carry an id, and 6, 7 and
    // 15 carry a FavoriteData, at the argument index read below. Only a resolved id of 0 or more
    // is forwarded to the visible holder, so codes 1 and 10 and unknown codes are never forwarded.
    long l = -1L;
    FavoriteData localFavoriteData = null;
    switch (paramInt)
    {
    case 1:
      removeFavorite(((Boolean)paramArrayOfObject[0]).booleanValue(), ((Long)paramArrayOfObject[1]).longValue());
      break;
    case 3:
    case 5:
    case 9:
      l = ((Long)paramArrayOfObject[1]).longValue();
      break;
    case 6:
    case 7:
      localFavoriteData = (FavoriteData)paramArrayOfObject[1];
      break;
    case 10:
      updateByUuids((Set)paramArrayOfObject[0]);
      break;
    case 12:
    case 14:
      l = ((Long)paramArrayOfObject[0]).longValue();
      break;
    case 15:
      localFavoriteData = (FavoriteData)paramArrayOfObject[0];
      break;
    default:
      break;
    }
    if (localFavoriteData != null)
      l = localFavoriteData.getId();
    if (l >= 0L)
      this.itemBuilder.dispatchToVisibleHolder(this.activity.listView, this, l, paramInt, paramArrayOfObject);
  }

  @Override
  public void onMessage(int paramInt, Message paramMessage)
  {
    // Only codes 2 and 11 set an id, taken from the message's FavoriteData. Only they are
    // forwarded to the visible holder, after the list has been updated.
    long l = -1L;
    FavoriteData localFavoriteData = null;
    switch (paramInt)
    {
    case 2:
      localFavoriteData = (FavoriteData)paramMessage.obj;
      handleAddResult(paramMessage);
      break;
    case 4:
      handleGroupChange(paramMessage);
      break;
    case 11:
      localFavoriteData = (FavoriteData)paramMessage.obj;
      handleUpdateResult(paramMessage);
      break;
    case 16:
      handleChangeResult(paramMessage);
      break;
    case 21:
      handleMoveToGroupResult(paramMessage);
      break;
    case 23:
      this.activity.handleServiceMessage(paramMessage);
      break;
    case 25:
      onFavoriteInserted(paramMessage);
      break;
    case 26:
      onFavoriteUpdated(paramMessage);
      break;
    default:
      break;
    }
    if (localFavoriteData != null)
      l = localFavoriteData.getId();
    if (l >= 0L)
      this.itemBuilder.dispatchToVisibleHolderMessage(this.activity.listView, this, l, paramInt, paramMessage);
  }

  public void onSearchResult(List paramList, Bundle paramBundle)
  {
    // The switch_category and restart flags are reset in the caller's bundle, so a reused bundle
    // does not clear or replace the list again on the next page.
    if (paramBundle.getBoolean("search_params_switch_category"))
    {
      this.favorites.clear();
      paramBundle.putBoolean("search_params_switch_category", false);
    }
    boolean bool1 = paramBundle.getBoolean("search_params_end");
    boolean bool2 = paramBundle.getBoolean("search_params_remote_end");
    boolean bool3 = paramBundle.getBoolean("search_params_local_end");
    paramBundle.getInt("search_params_iterator_status");
    paramBundle.getLong("search_params_iterator_timestamp");
    if (paramBundle.getBoolean("search_params_restart"))
    {
      paramBundle.putBoolean("search_params_restart", false);
      // A restart replaces the list, drops all cached holders by passing -1, and reports
      // onListLoaded. In a custom group, more rows remain while the size is below
      // search_params_custom_group_cnt; elsewhere, while either the local or the remote search is
      // unfinished.
      favorites = paramList == null ? new ArrayList() : paramList;
      this.itemBuilder.removeHolder(-1L);
      boolean hasMore;
      if (this.activity.groupManager.isCustomGroupSelected())
      {
        long l2 = paramBundle.getLong("search_params_custom_group_cnt", 0L);
        hasMore = this.favorites.size() < l2;
      }
      else
      {
        hasMore = !bool3 || !bool2;
      }
      activity.onListLoaded(paramBundle.getBoolean("search_params_refresh_suc"), true, hasMore);
      return;
    }
    if (paramList != null)
    {
      // Later pages append only rows whose id is not already listed, checking each new item
      // against every current row.
      for (FavoriteData localFavoriteData1 : (List<FavoriteData>)paramList)
      {
        boolean exists = false;
        Iterator localIterator = this.favorites.iterator();
        while (localIterator.hasNext())
        {
          FavoriteData localFavoriteData2 = (FavoriteData)localIterator.next();
          if (localFavoriteData1.getId() == localFavoriteData2.getId())
          {
            exists = true;
            break;
          }
        }
        if (!exists)
          this.favorites.add(localFavoriteData1);
      }
    }
    boolean hasMore;
    if (this.activity.groupManager.isCustomGroupSelected())
    {
      long m = paramBundle.getLong("search_params_custom_group_cnt", 0L);
      // In a custom group both conditions must hold: fewer rows than the count, and an unfinished
      // search. For example, count 30 with 20 rows, local ended and remote not, gives true; once
      // both end it gives false.
      hasMore = favorites.size() < m && (!bool3 || !bool2);
    }
    else
    {
      hasMore = !bool3 || !bool2;
    }
    activity.updateListView(bool1, hasMore);
  }

  public boolean removeByIds(List paramList)
  {
    // Matches are collected first and removed afterwards, because removing from favorites while
    // iterating it would break the iterator. Ids are looked up as Long values, and the method
    // returns true in every case.
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.favorites.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        favorites.removeAll(localArrayList);
        notifyDataSetChanged();
        return true;
      }
      FavoriteData localFavoriteData = (FavoriteData)localIterator.next();
      if (!paramList.contains(Long.valueOf(localFavoriteData.getId())))
        continue;
      localArrayList.add(localFavoriteData);
    }
  }

  // 2: all selected items are of the special kinds, 1: mixed, 0: none of them
  public int getSelectionState(List paramList)
  {
    // Only rows whose id is in paramList count. Type 4, 3 or 9, or a video summary of category 2,
    // counts as the special kind. The loop stops once both kinds have been seen, and no matching
    // rows at all returns 2, since bool2 starts true.
    int i = 1;
    new ArrayList();
    boolean bool2 = true;
    boolean bool3 = false;
    for (FavoriteData localFavoriteData : (List<FavoriteData>)favorites)
    {
      if (paramList.contains(Long.valueOf(localFavoriteData.getId())))
      {
        VelneliaCommonMessage.CollectionSummary localCollectionSummary = localFavoriteData.getCollectionSummary();
        boolean bool4 = localCollectionSummary.video_summary.has() && localCollectionSummary.video_summary.category.get() == 2;
        if ((localFavoriteData.mType != 4) && (localFavoriteData.mType != 3) && (localFavoriteData.mType != 9) && (!bool4))
          bool2 = false;
        else
          bool3 = true;
        if (bool3 && !bool2)
          break;
      }
    }
    if (bool2)
      i = 2;
    else if (!bool3)
      i = 0;
    return i;
  }

  public SelectionManager getSelectionManager()
  {
    return this.selectionManager;
  }

  public ArrayList getSelectedItems()
  {
    return this.selectionManager.getSelectedIds();
  }

  public void clearSelection()
  {
    this.selectionManager.clear();
  }

  @Override
  public boolean isSelectable()
  {
    return this.activity.isEditMode();
  }

  @Override
  public boolean isSelected(long paramLong)
  {
    return this.selectionManager.isSelected(paramLong);
  }

  @Override
  public boolean setSelected(long paramLong, boolean paramBoolean)
  {
    boolean bool = false;
    // A refused selection shows a toast formatted with 20, the MAX_SELECT_COUNT value, and returns
    // false. An accepted one updates the activity's count hint.
    if (!this.selectionManager.select(paramLong, paramBoolean))
    {
      String s = String.format(this.activity.getResources().getString(2131494439), new Object[] { Integer.valueOf(20) });
      QfavUtil.showToastMsg(this.activity, s, -1);
    }
    else
    {
      this.activity.updateCountHint(this.selectionManager.getSelectedCount());
      bool = true;
    }
    return bool;
  }

  @Override
  public boolean isMultiSelect()
  {
    return false;
  }

  public void disableAnimation()
  {
    ItemViewFactory localItemViewFactory = this.itemBuilder;
    // sEnabled is static, so this switches animation off for every ItemViewFactory, not only this
    // adapter's.
    ItemViewFactory.sEnabled = false;
  }
}
