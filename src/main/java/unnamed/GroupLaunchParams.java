/*
 * Holds the favorite group a screen was launched for, either restored from a saved Bundle or set
 * directly, and copies that group's fields into an Intent. A group id above -1 is kept only
 * together with a resolved FavoriteGroupData, so when hasCustomGroup is true getGroup is non-null.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteGroupData;

public class GroupLaunchParams
  {
    /**
     * Key names for the Bundle and Intent. The restoring constructor reads the group-list key, the
     * id key and the local-id key.
     */
    public static String displayFavListKey = "extra_display_fav_list";
    public static String displayGroupListKey = "extra_display_group_list";
    public static String internalStartKey = "extra_internal_start";
    public static String firstCreateKey = "extra_first_create";
    public static String groupIdKey = "extra_group_id";
    public static String groupLocalIdKey = "extra_group_local_id";
    private boolean groupListDisplayed;
    private long groupLocalId = -1L;
    private long groupId = -1L;
    private boolean displayFavList;
    private FavoriteGroupData group;

    /**
     * A null Bundle leaves both ids at -1 and no group. Otherwise the group is looked up when
     * either id is above -1. For example, a saved id of 5 with no match resets groupId to -1,
     * while groupLocalId keeps its saved value.
     */
    public GroupLaunchParams(QfavAppInterface qfavApp, Bundle saveState)
    {
      if (saveState == null)
        return;
      displayFavList = saveState.getBoolean(displayGroupListKey, false);
      groupLocalId = saveState.getLong(groupLocalIdKey, -1L);
      groupId = saveState.getLong(groupIdKey, -1L);
      if ((groupLocalId > -1L) || (groupId > -1L))
        group = qfavApp.getFavoriteService().findGroup(groupId, groupLocalId);
      if (group == null)
        groupId = -1L;
    }

    /**
     * Takes both ids from the given group, which must be non-null, and sets the favorites list to
     * be displayed.
     */
    public void setGroup(long localId, FavoriteGroupData paramFavoriteGroupData)
    {
      displayFavList = true;
      this.groupLocalId = paramFavoriteGroupData.getId();
      this.groupId = paramFavoriteGroupData.mCustomGroupId;
      this.group = paramFavoriteGroupData;
    }

    public void setGroupListDisplayed(boolean paramBoolean)
    {
      groupListDisplayed = paramBoolean;
    }

    public long getGroupLocalId()
    {
      return groupLocalId;
    }

    public long getGroupId()
    {
      return groupId;
    }

    public boolean hasCustomGroup()
    {
      return groupId > -1L;
    }

    public FavoriteGroupData getGroup()
    {
      return group;
    }

    /**
     * Extras are added only when there is a custom group, for example groupId 5; otherwise the
     * Intent comes back unchanged.
     */
    public Intent putGroupExtras(Intent paramIntent)
    {
      if (hasCustomGroup())
      {
        paramIntent.putExtra("custom_group_data_has", true);
        paramIntent.putExtra("custom_group_local_id", group.getId());
        paramIntent.putExtra("custom_group_id", group.mCustomGroupId);
        paramIntent.putExtra("custom_group_name", group.mName);
        paramIntent.putExtra("custom_group_total_count", group.mTotalCount);
        paramIntent.putExtra("custom_group_create_time", group.mCreateTime);
        paramIntent.putExtra("custom_group_modify_time", group.mModifyTime);
      }
      return paramIntent;
    }
  }
