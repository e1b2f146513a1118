/*
 * Adapts favorite search results for a FavoriteSearchDialog list, with each row's view built by an
 * ItemViewFactory. Search batches arrive through onSearchComplete, which appends them, re-sorts by
 * modify time and tells the dialog whether more results can be loaded. As a
 * FavoriteService.EventListener, it maps download and update events to a favorite id and forwards
 * them to the factory with the dialog's result list view. An item-modify event also moves that
 * item within the list. Every selection callback declines, so search results are not selectable.
 */
package com.belbebex.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.tencent.mobileqq.activity.aio.SessionInfo;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FavoriteSearchAdapter extends BaseAdapter implements FavoriteService.EventListener, ItemViewFactory.ItemClickCallback
{
    public ItemViewFactory mItemViewFactory = null;
    
    public List<FavoriteData> mFavoriteDatas = new ArrayList<FavoriteData>();
    
    QfavAppInterface mApp = null;
    public AbsFavoriteActivity mActivity = null;
    FavoriteSearchDialog mFavoriteSearchDialog = null;
    //主动请求更多
    public boolean mRequestingMore = false;
    
    //是否是互动过来的
    protected boolean mEnterToForward = false;
    
    FavoriteSearchAdapter(QfavAppInterface app, AbsFavoriteActivity activity, FavoriteSearchDialog favoriteSearchDialog)
    {
        mApp = app;
        mActivity = activity;
        
        mItemViewFactory = new ItemViewFactory(activity, favoriteSearchDialog, this);
        
        // Mode 1 is the default. When opened from FavoritesListActivity with mEnterToForward set,
        // the factory gets mode 3 and that activity's forward session.
        int mode = 1;
        SessionInfo sessionInfo = null;
        
        //会话跳转过来的，要设置forward模式
        if(mActivity instanceof FavoritesListActivity)
        {
            FavoritesListActivity activity1 = ((FavoritesListActivity)mActivity);
            mEnterToForward = activity1.mEnterToForward;
            if(mEnterToForward)
            {
                mode = 3;
                sessionInfo = activity1.mForwardSession; 
            }
            
        }
        
        mItemViewFactory.setMode(mode, sessionInfo);
        mFavoriteSearchDialog = favoriteSearchDialog;
    }

    @Override
    public int getCount() {
        return mFavoriteDatas.size();
    }

    @Override
    public Object getItem(int position) {
        if(position < 0 || position >= mFavoriteDatas.size())
            return null;
        return mFavoriteDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the favorite's own id, not the position. Unlike getItem, there is no range
        // check, so the position must be valid.
        return mFavoriteDatas.get(position).getId();
    }
    

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Returns null for a position past the end of the data.
        if(position >= mFavoriteDatas.size())
            return null;
        
        return mItemViewFactory.getView(convertView, mFavoriteDatas.get(position), parent);

    }

    @Override
    public int getViewTypeCount() {
        return mItemViewFactory.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        
        // Returns -1 for a position past the end. Otherwise the factory maps the favorite's mType
        // to a view type, which must stay below getViewTypeCount.
        if(position >= getCount())
            return -1;
        
        return mItemViewFactory.getViewType(mFavoriteDatas.get(position).mType);
    }
    
    //根据搜索关键字搜索结果回来
    public void onSearchComplete(List<FavoriteData> favoriteDatas, Bundle params)
    {
        boolean end = params.getBoolean("search_params_end");
        boolean localEnd = params.getBoolean("search_params_local_end");
        boolean remoteEnd = params.getBoolean("search_params_remote_end");
        boolean first = params.getBoolean("search_params_restart");
        
        // A restarted search clears the old rows, so new batches are not appended to stale
        // results.
        if(first)
        {
            //先清空数据
            mFavoriteDatas.clear();
        }
        
        boolean hasMore = false;
        
        if(favoriteDatas != null)
        {
            mFavoriteDatas.addAll(favoriteDatas);
            //排序一下
            Collections.sort(mFavoriteDatas, new Comparator<FavoriteData>() {
                @Override
                public int compare(FavoriteData lhs, FavoriteData rhs) {
                    if(lhs.mModifyTime == rhs.mModifyTime)
                        return 0;
                    else if(lhs.mModifyTime < rhs.mModifyTime)
                        return 1;
                    else
                        return -1;
                }
            });
        }
        
        long customGroupId = params.getLong("search_params_custom_group_id", -1);
        if(customGroupId != -1)
        {
            //群组内搜索，未达到总数时才显示更多
            long totalCount = params.getLong("search_params_custom_group_cnt", 0);
            // Inside a group, more is offered only while fewer rows than the group total are shown
            // and the local or remote search is unfinished. For example, 20 of 20 rows offers no
            // more, even with remote still pending.
            if(mFavoriteDatas.size() < totalCount && (!localEnd || !remoteEnd))
                hasMore = true;
        }else
        {
            if(!localEnd || !remoteEnd)
                hasMore = true;
        }
        
        // The dialog gets the not-finished flag, the more flag and whether any rows exist, before
        // the list redraws.
        mFavoriteSearchDialog.displayResultView(false, !end, hasMore, !mFavoriteDatas.isEmpty());
        notifyDataSetChanged();
        
        // The selection is reset after notifyDataSetChanged, so it applies to the new rows.
        if(first)
            mFavoriteSearchDialog.setFirstSelection();
        
        if(end)
        {
            QfavReport.a(mApp, "User_Search", 0 , 0, mEnterToForward?1:0);
        }
        
        if (QLog.isDevelopLevel()) {
            QLog.i("belbebex", 4, "onSearchComplete|result size="+mFavoriteDatas.size()+",complete="+end);
        }
    }
    
    //清空搜索结果
    public void clearSearchResult()
    {
        mFavoriteDatas.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public void onFavoriteEvent(int event, Object... params) 
    {
        
        // Each listed event carries its id or its FavoriteData at a fixed params index, 0 or 1. A
        // data object's id takes the place of a bare id, and unlisted events keep id -1.
        Long id = -1L;
        FavoriteData data = null;

        switch(event)
        {
        case EVENT_FileDownloaded:
            id = (Long)params[1];
            break;
        case EVENT_ContentDownloaded:
            id = (Long)params[1];
            break;
        case EVENT_ItemVelneliaShareGet:
            data = (FavoriteData)params[1];
            break;
        case EVENT_CompatibleContentDownloaded:
            data = (FavoriteData)params[1];
            break;
        case EVENT_GetOtherBizShareUrl:
            id = (Long)params[1];
            break;
        case EVENT_ApplyDownloadFileComplete:
            id = (Long)params[0];
            break;
        case EVENT_FileDownloadedEx:
            id = (Long)params[0];
            break;
        case EVENT_ItemDataUpdated:
            data = (FavoriteData)params[0];
            break;
        }
        
        if(data != null)
        	id = data.getId();
        
        // Forwarded only for a non-negative id, together with this adapter and the dialog's result
        // list view.
        if(id >= 0L)
            mItemViewFactory.onFavoriteEvent(mFavoriteSearchDialog.mSearchResultListView, this, id, event, params);
    }


    @Override
    public boolean isEnableSelected() {
        return false;
    }

    @Override
    public boolean onItemClick() {
        return false;
    }

    @Override
    public boolean isSelected(long modifyTime) {
        return false;
    }

    @Override
    public boolean onItemSelected(long modifyTime, boolean selected) {
        return false;
    }

    @Override
    public void onFavoriteEvent(int msgType, Message message) 
    {
        
        // Only ItemUploaded and ItemModify take a FavoriteData from message.obj. Every other
        // message type ends with id -1 and is not forwarded.
        FavoriteData data = null;
        switch(msgType)
        {
        case EVENT_ItemUploaded:
        {
            data = (FavoriteData)message.obj;
            break;
        }
        case EVENT_ItemModify:
        {
            data = (FavoriteData)message.obj;
            onItemModify(message);
            break;
        }
        }
        
        Long id = -1L;
        if(data != null)
            id = data.getId();
            
        if(id >= 0L)
            mItemViewFactory.onFavoriteEvent(mFavoriteSearchDialog.mSearchResultListView, this, id, msgType, message);
    }
    
    private void onItemModify(Message message)
    {
        // Removes the old copy of the modified favorite and reinserts the new one. When the
        // modified item has status 0, it goes where the first status-0 row before the old copy
        // was; otherwise it goes to the top. For example, statuses 1, 0, 0 with the match at index
        // 2 reinsert it at index 1.
        FavoriteData modifyFavoriteData = (FavoriteData)message.obj;
        if(modifyFavoriteData == null)
            return;
        
        int firstLocalPosition = -1;
        int defaultPosition = 0;
        
        for(int index = 0; index < mFavoriteDatas.size(); index++)
        {
            FavoriteData favoriteData = mFavoriteDatas.get(index);
            if(favoriteData.getId() == modifyFavoriteData.getId())
            {
                mFavoriteDatas.remove(index);
                mItemViewFactory.invalidate(modifyFavoriteData.getId());
                break;
            }
            //记录下第一个本地条目
            if(modifyFavoriteData.mStatus == 0 
                    && favoriteData.mStatus == 0 && firstLocalPosition < 0)
                firstLocalPosition = index;
        }
        
        // A favorite not found in the list is still inserted, at the same position rule.
        mFavoriteDatas.add((firstLocalPosition >= 0) ? firstLocalPosition : defaultPosition, modifyFavoriteData);
        notifyDataSetChanged();
    }
}
