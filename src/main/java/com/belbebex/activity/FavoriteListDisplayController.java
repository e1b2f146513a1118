/*
 * Holds the list screen's display state: whether the group list is shown, whether selection mode
 * is on, and which custom group, if any, is current. The constructor reads this state from launch
 * extras and looks the group up in the favorite service. setGroupInfo replaces it when the user
 * enters a group, and putGroupDataExtra copies the current group onto an outgoing Intent.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteGroupData;

/**
 * 用来控制当前的收藏互动所处的模式，是在主列表还是收藏小组间穿梭
 */
public class FavoriteListDisplayController {

    public static String EXTRA_DISPLAY_GROUP_LIST = "extra_display_group_list";

    public static String EXTRA_GROUP_LOCAL_ID = "extra_group_local_id";
    public static String EXTRA_GROUP_ID = "extra_group_id";

    public static String EXTRA_FIRST_CREATE = "extra_first_create";

    public static String EXTRA_DISPLAY_FAV_LIST = "extra_display_fav_list";

    public static String EXTRA_INTERNAL_START = "extra_internal_start";


    private boolean mDisplayGroupList = false;
    private boolean mIsEnableSelected = false;
    /**
     * Both ids use -1 to mean no group, but isInGroup tests only extra_group_id.
     */
    private long extra_group_local_id = -1;
    private long extra_group_id = -1;
    private FavoriteGroupData mCustomGroupData;

    public FavoriteListDisplayController(QfavAppInterface app,Bundle extras){
        // With no extras, every field keeps its default and the controller reports not being in a
        // group.
        if(extras == null){
            return;
        }
        mDisplayGroupList = extras.getBoolean(EXTRA_DISPLAY_GROUP_LIST,false);
        extra_group_local_id = extras.getLong(EXTRA_GROUP_LOCAL_ID,-1);
        extra_group_id = extras.getLong(EXTRA_GROUP_ID,-1);
       // A lookup happens if either id is given; for example, local id 12 with group id -1 still
       // queries the service.
       if(extra_group_local_id > -1 || extra_group_id > -1){
           mCustomGroupData = app.getFavoriteService().getFavoriteGroupData(extra_group_id,extra_group_local_id);
       }
       // If the lookup finds nothing, the group id is forced to -1 while the local id is kept.
       // isInGroup is then false, so putGroupDataExtra never reads the null group.
       if(mCustomGroupData == null){
           extra_group_id = -1;
       }
   }

    public void setGroupInfo(long localId,FavoriteGroupData customGroupData){
        mDisplayGroupList = true;
        // Both ids are taken from customGroupData, which must be non-null, and group-list mode is
        // switched on.
        extra_group_local_id = customGroupData.getId();
        extra_group_id = customGroupData.mCustomGroupId;
        mCustomGroupData = customGroupData;
    }

    public boolean isEnableSelected() {
        return mIsEnableSelected;
    }

    public void setEnableSelected(boolean mIsEnableSelected) {
        this.mIsEnableSelected = mIsEnableSelected;
    }

    public void switchInsightState(){
        mDisplayGroupList =! mDisplayGroupList;
    }

    public boolean showGroupList(){
        return mDisplayGroupList;
    }

    public void showGroupList(boolean flag){
        mDisplayGroupList = flag;
    }

    public long currGroupLocalId(){
        return extra_group_local_id;
    }

    public long currGroupId(){
        return extra_group_id;
    }

     // 是否在群组内，群组id  > -1
    public boolean isInGroup(){
        return extra_group_id > -1;
    }

    public FavoriteGroupData getGroupData(){
        return mCustomGroupData;
    }

    public Intent putGroupDataExtra(Intent intent){
        // Extras are added only when in a group, which the constructor and setGroupInfo tie to
        // mCustomGroupData being non-null.
        if(isInGroup()){
            intent.putExtra("custom_group_data_has",true);
            intent.putExtra("custom_group_local_id",mCustomGroupData.getId());
            intent.putExtra("custom_group_id",mCustomGroupData.mCustomGroupId);
            intent.putExtra("custom_group_name",mCustomGroupData.mName);
            intent.putExtra("custom_group_total_count",mCustomGroupData.mTotalCount);
            intent.putExtra("custom_group_create_time",mCustomGroupData.mCreateTime);
            intent.putExtra("custom_group_modify_time",mCustomGroupData.mModifyTime);
        }
        return intent;
    }

}
