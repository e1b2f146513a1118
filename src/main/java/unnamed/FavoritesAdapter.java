/*
 * Backs a swipe-enabled list of favorites. It holds the current FavoriteData list and renders rows
 * through an ItemViewFactory, which ListItemLayoutAdapter wraps with right-side action cells. The
 * constructor registers the adapter with the favorite service. Service callbacks arrive through
 * onEventArgs and onMessage, which edit the list (sorted inserts, removals, group moves) and then
 * pass the affected id to the item factory. Search pages arrive through onSearchResult, which
 * replaces or appends rows and tells the activity whether more loading is needed. Selection state
 * lives in a FavoriteSelection used in edit mode, and unregisterListeners undoes the service
 * registration.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.protocal.VelneliaCommonMessage.CollectionSummary;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.widget.SwipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FavoritesAdapter extends BaseAdapter implements
        View.OnClickListener, FavoriteEventListener, SelectionListener, RightIconMenuListener {
    private QfavAppInterface app;
    private FavoritesListActivity activity;
    private FavoriteSelection selection;
    private SwipListView listView;
    /**
     * Backing list for every position-based call; setFavorites and onSearchResult replace it, and
     * each shown assignment keeps it non-null.
     */
    private List<FavoriteData> favorites = new ArrayList<FavoriteData>();
    
    /**
     * Parallel arrays read together: entry i of menuTextIds, menuIcons and menuViewIds describes
     * the same right-side menu button, so all three must keep the same order and length.
     */
    static final int [] menuTextIds = {
        2131691507,
        2131691256,
        2131691260,
        2131692752,
    };
    static final int [] menuIcons = {
        2130839239,
        2130843368,
        2130843368,
        2130839240,
    };
    static final int [] menuViewIds = {
        R.id.right_btn_share,
        R.id.right_btn_remove,
        R.id.right_btn_unstick,
        R.id.right_btn_forward,
    };
    /**
     * Two pixel sizes read from resources once per adapter; ListItemLayoutAdapter hands them to
     * its base class, and each cell picks one through a widthIndex of 0 or 1.
     */
    int[] itemSizes = new int[]{
            BaseApplicationImpl.getContext().getResources().getDimensionPixelSize(2131298603),
            BaseApplicationImpl.getContext().getResources().getDimensionPixelSize(2131298604)
    };
    /**
     * Field initializers run in declaration order before the constructor body, so itemSizes is
     * already set when this layout adapter reads it.
     */
    private ListItemLayoutAdapter layoutAdapter = new ListItemLayoutAdapter(this);
    /**
     * Requires activity.appInterface and activity.listView to be set already. In select mode the
     * item factory is switched to mode 2 with the activity's session info. This adapter becomes
     * the list view's right-icon menu listener.
     */
    public FavoritesAdapter(FavoritesListActivity activity) {
        this.app = activity.appInterface;
        this.activity = activity;
        itemAdapter = new ItemViewFactory(this.activity, this.activity, this);
        if(this.activity.selectMode) {
            itemAdapter.setMode(2, this.activity.sessionInfo);
        }
        // Register listener for favorite events.
        app.getFavoriteService().addListener(this);
        selection = new FavoriteSelection();
        listView = this.activity.listView;
        listView.setRightIconMenuListener(this);
    }
    
    /**
     * Set new favorites data.
     * @param favorites new favorites data.
     */
    public void setFavorites(List<FavoriteData> favorites) {
        this.favorites = favorites;
        if(this.favorites == null) {
            this.favorites = new ArrayList<FavoriteData>();
        }
    }
    
    /**
     * unregister favorite event listener.
     */
    public void unregisterListeners() {
        // Pairs with the addListener call in the constructor, so the service stops calling back
        // into this adapter.
        app.getFavoriteService().removeListener(this);
        SearchParamsCache.getInstance().clear();
    }
    
    public boolean isCurrentGroupSelected() {
        return app.getFavoriteService().isGroupSelected(activity.groupParams.getGroupId());
    }
    
    public boolean isFavoriteServiceReady() {
        return app.getFavoriteService().isReady();
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if(position < 0 || position >= favorites.size()) return null;
        else return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItem there is no bounds check, so an invalid position throws.
        return favorites.get(position).getId();
    }

    ///////////////////////////
    //////ListView Item///////
    //////////////////////////
    private int tagKey = -112; // The tag key.
    /**
     * Builds each row's inner view and receives per-item events and messages; removeHolder drops
     * cached holders, with -1 meaning all of them.
     */
    public ItemViewFactory itemAdapter;

    /**
     * Only records which button was tapped; the action itself runs in onItemActionClicked, which
     * must be given that parent view.
     */
    @Override
    public void onClick(View v) {
        // Tag the right menu view to the clicked item.
        ((View)v.getParent()).setTag(tagKey, v);
    }
    
    /**
     * When item action button clicked.
     * @param view the view in item.
     */
    public void onItemActionClicked(View view) {
        if(view == null) return;
        
        View menuItem = (View)view.getTag(tagKey);
        if(menuItem == null) return;
        // Cleared before acting, so a repeated call without a new click returns early at the null
        // check.
        view.setTag(tagKey, null);

        // Get the bind item object.
        int clickedItemPos = (Integer)menuItem.getTag(-1);
        FavoriteData favorite = favorites.get(clickedItemPos);
        switch (menuItem.getId()) {
        case R.id.right_btn_remove:
            app.getFavoriteService().removeFavorite(favorite.getId());
            break;
        case R.id.right_btn_share:
            app.getFavoriteService().shareFavorite(favorite.getId());
            ReportHelper.reportClick(app, 4);
            break;
        case R.id.right_btn_forward:
            if(activity != null) {
                activity.forwardSingle(favorite.getId());
            }
            break;
        case R.id.right_btn_unstick:
            app.getFavoriteService().unstickFavorite(favorite.getId());
            break;
        default:
            break;
        }
        
    }

    /**
     * An explicit prompt_msg takes priority. Otherwise, when space_not_enough is set, a resource
     * string is formatted with the total space from FavoriteUtil.formatFileSize. Either text goes
     * to activity.scheduleSearch. The return value says whether a prompt was passed on.
     */
    private final boolean showPromptFromMessage(final Message msg) {
        String msgPrompt = msg.getData().getString("prompt_msg");
        if(!TextUtils.isEmpty(msgPrompt) && activity != null) {
            activity.scheduleSearch(msgPrompt, false);
            return true;
        }
        if(msg.getData().getBoolean("space_not_enough") && this.activity != null) {
            final long totalSpace = msg.getData().getLong("total_space");
            final String msgPrompt2 = String.format(
                    activity.getResources().getString(2131698184),
                    FavoriteUtil.formatFileSize(totalSpace));
            activity.scheduleSearch(msgPrompt2, false);
            return true;
        }
        return false;
    }
    
    private void handleCustomGroupResult(Message msg) {
        // Ignored unless the message's group id matches the group on screen; a missing id reads as
        // -1.
        if(msg.getData().getLong("custom_group_id", -1) != activity.groupParams.getGroupId()) return;
        
        boolean isSuc = msg.getData().getBoolean("is_suc");
        if(!isSuc) {
            showPromptFromMessage(msg);
        }
        // The reload runs for both outcomes, with the success flag passed along.
        activity.reloadSearch(isSuc);
    }
    
    /**
     * A prompt is only produced for a failure that did not set do_not_prompt. The item is
     * inserted, and the activity told the outcome, only when it matches the current category.
     * add_flag values 1 and 2 become two separate booleans, category 4 sets a third, and msg.arg1
     * passes the add type through.
     */
    private void handleAddResult(Message msg) {
        // Item insert
        boolean isSuc = msg.getData().getBoolean("is_suc");
        boolean addNoPrompt = msg.getData().getBoolean("do_not_prompt");
        boolean showPromptSuccess = false;
        if(!isSuc && !addNoPrompt) {
            showPromptSuccess = showPromptFromMessage(msg);
        }
        boolean addSuc = msg.getData().getBoolean("is_suc");
        FavoriteData favorite = (FavoriteData)msg.obj;
        // Without an item object the prompt may already have been passed on, but the list stays
        // untouched.
        if(favorite == null) return;
        
        int addFlag = msg.getData().getInt("add_flag");
        int addType = msg.arg1;

        if(FavoriteUtil.matchesFilter(app, activity.getCategory(), favorite)) {
            insertSorted(favorite);
        }
        
        if(FavoriteUtil.matchesFilter(app, activity.getCategory(), favorite)) {
            super.notifyDataSetChanged();
            activity.showRefreshResult(addSuc, 
                    addFlag == 1, addFlag == 2, 
                    4L == favorite.mCategory, 
                    addType, showPromptSuccess);
        }
    }
    
    /**
     * Only a successful removal touches the list, dropping the first row with that id and its
     * cached holder. refreshList gets true only when a row was actually removed; a success for an
     * id not on screen yields false.
     */
    private void onFavoriteRemoved(final boolean isSuc, final long removeId) {
        boolean refreshNow = false;
        if(isSuc) {
            for(int i = 0; i < favorites.size(); i++) {
                FavoriteData item = favorites.get(i);
                if(item.getId() == removeId) {
                    refreshNow = true;
                    favorites.remove(i);
                    itemAdapter.removeHolder(removeId); // Remove holder.
                    break;
                }
            }
        }
        activity.refreshList(isSuc && refreshNow);
    }
    
    private void handleUpdateMessage(Message msg) {
        showPromptFromMessage(msg);
        FavoriteData favorite = (FavoriteData)msg.obj;
        if(favorite == null) return;
        // insertSorted first removes any row with the same id, so an update moves the item to its
        // new sorted place instead of duplicating it.
        insertSorted(favorite);
    }
    
    private void handleMoveMessage(Message msg) {
        showPromptFromMessage(msg);
        if(msg.obj == null) return;
        int fromType = msg.getData().getInt("action_from_type", -1);
        // An action_from_type of 2 re-inserts the item in sorted order; any other value, including
        // a missing one (-1), only refreshes its existing holder in place.
        if(fromType == 2){
            insertSorted((FavoriteData)msg.obj);
        } else {
            itemAdapter.refreshHolder((FavoriteData)msg.obj);
        }
    }
    
    /**
     * For each uuid, the first row whose mUuid matches is replaced with the service's copy and its
     * holder dropped so the row is rebuilt. The view is notified only when at least one row
     * matched.
     */
    private void onUuidsChanged(Set<String> uuids) {
        if(uuids == null) return;
        boolean found = false;
        for(String s : uuids) {
            for(int i = 0; i < favorites.size(); i++) {
                FavoriteData item = favorites.get(i);
                if(item.mUuid != null && item.mUuid.equals(s)) {
                    favorites.set(i, 
                            app.getFavoriteService().getFavorite(item.getId(), false));
                    itemAdapter.removeHolder(item.getId());
                    found = true;
                    break;
                }
            }
        }
        if(found) {
            notifyDataSetChanged();
        }
    }
    
    /**
     * Applies per-item results of a move to a custom group. The bundle's result map links each
     * item id to a code, where 0 means success. With mov_to_group_entrance 2, successes are
     * deselected and failures stay selected, and a toast follows. When a specific group is shown
     * (id not -1), moved rows leaving it are removed; otherwise their group field is updated.
     * Loading is dismissed in every case.
     */
    private void handleMoveToGroupResult(Message msg) {
        Bundle data = msg.getData();
        if (data.getBoolean("is_suc")) {
            long customGroupId = data.getLong("custom_group_id", 0);

            int failingCnt = 0;
            boolean dataChanged = false;

            // Only the key set is taken here; the map is read again from the bundle for each
            // lookup below.
            Set<Long> itemIds = ((HashMap<Long, Integer>) data.getSerializable("custom_group_collection_mod_result_list")).keySet();
            for (Long id : itemIds) {
                if(((HashMap<Long, Integer>) data.getSerializable("custom_group_collection_mod_result_list")).get(id) == 0){
                    if(data.getInt("mov_to_group_entrance", -1) == 2){
                        selection.setSelected(id, false);
                    }
                    if(activity.groupParams.getGroupId() != -1) {
                        for (int i=0; i<favorites.size(); i++) {
                            FavoriteData item = favorites.get(i);
                            if (item.getId() == id && item.mCustomGroupId != customGroupId) {
                                dataChanged = true;
                                favorites.remove(i);
                                // Steps back after removing so the element shifted into slot i is
                                // checked too.
                                i--;
                            }
                        }                  
                    } else {
                        for (int i=0; i<favorites.size(); i++) {
                            FavoriteData item = favorites.get(i);
                            if (item.getId() == id) {
                                favorites.get(i).mCustomGroupId = customGroupId;
                                dataChanged = true;
                            }
                        } 
                    }
                    
                } else {
                    failingCnt++;
                    if(data.getInt("mov_to_group_entrance", -1) == 2){
                        selection.setSelected(id, true);
                    }
                }
                
            }

            if(data.getInt("mov_to_group_entrance", -1) == 2){
                    // For example, 3 failed ids are formatted into the prompt as 3. Zero failures
                    // leave edit mode and show a success toast instead.
                    if (failingCnt != 0) {
                        String prompt = String.format(activity.getResources().getString(2131698147), failingCnt);
                        ToastHelper.showText(activity, prompt, 1);
                    } else {
                        activity.setEditMode(false);
                        ToastHelper.showTextRes(activity, 2131698145, 2);
                    }
            }
            
            // An emptied list triggers a fresh default search rather than just a redraw.
            if(favorites.size() == 0){
                activity.reloadSearchDefault();
            } else if (dataChanged){
                notifyDataSetChanged();
            }

        } else {
            if(data.getInt("mov_to_group_entrance", -1) == 2){
                    ToastHelper.showTextRes(activity, 2131698146, 1);
            }
        }
        activity.dismissLoading();
    }
    
    public void onAddMessage(Message msg) {
        int addType = msg.arg1;
        FavoriteData favorite = (FavoriteData)msg.obj;
        if(favorite == null) return;
        
        // Inserts only when the screen shows the item's own custom group or the all-favorites
        // group.
        if(activity.groupParams.getGroupId() == favorite.mCustomGroupId
            || activity.groupParams.getGroupId() == FavoriteGroupData.ALL_GROUP_ID) {
            insertSorted(favorite);
        }
    }
    
    public void onRemoveMessage(Message msg) {
        int addType = msg.arg1;
        FavoriteData favorite = (FavoriteData)msg.obj;
        if(favorite == null) return;
        
        // Same group check as onAddMessage, then insertSorted replaces any row that has the same
        // id.
        if(activity.groupParams.getGroupId() == favorite.mCustomGroupId
            || activity.groupParams.getGroupId() == FavoriteGroupData.ALL_GROUP_ID) {
            insertSorted(favorite);
        }
    }
    
    /**
     * Keeps the list ordered with pinned items (mTopSeq not 0) first, then unpinned ones placed by
     * status and modify time. Any row with the same id is removed first, so repeated calls leave
     * one copy. A pinned item goes before the first row whose mTopSeq is not greater; with pins 5
     * and 2 listed, a new pin 3 lands at index 1. Unpinned items with a status other than 3 or 0
     * go to index 0. The view is always notified.
     */
    public void insertSorted(FavoriteData favorite) {
        long id = favorite.getId();
        for(int i = 0; i < favorites.size(); i++) {
            if(id == favorites.get(i).getId()) {
                favorites.remove(i);
                break;
            }
        }
        int insertIndex = 0;
        if(favorite.mTopSeq != 0) {
            // Insert top item by sort sequence.
            while(insertIndex < favorites.size() 
                    && favorites.get(insertIndex).mTopSeq > favorite.mTopSeq)
                insertIndex++;
        } else if(favorite.mStatus == 3) {
            // Insert after top items, ordered by modify time.
            while(insertIndex < favorites.size()) {
                FavoriteData item = favorites.get(insertIndex);
                if(item.mTopSeq > 0) {
                    insertIndex++;
                    continue;
                }
                // Stops at the first unpinned row that is not status 3 or is not newer, so
                // status-3 items are ordered newest first.
                if(item.mStatus != 3 
                        || item.mModifyTime <= favorite.mModifyTime)
                    break;
                insertIndex++;
            }
        } else if(favorite.mStatus == 0) {
            // Skips pinned rows and every status-3 row, so status-0 items land after all unpinned
            // status-3 items, newest first among the rest.
            while(insertIndex < favorites.size()) {
                FavoriteData item = favorites.get(insertIndex);
                if(item.mTopSeq > 0) {
                    insertIndex++;
                    continue;
                }
                if(item.mStatus != 3 
                        && item.mModifyTime <= favorite.mModifyTime)
                    break;
                insertIndex++;
            }
        }
        favorites.add(insertIndex, favorite);
        
        notifyDataSetChanged();
    }

    @Override
    public boolean onToggleStart() {
        return false;
    }
    
    /**
     * Reload favorite list.
     */
    public void reloadFavorites() {
        app.getFavoriteService().reload();
    }

    public void onItemClicked(View button) {

    }

    ////////////////////////////////////
    /// FavoriteEventListener methods
    ////////////////////////////////////
    @Override
    public void onEventArgs(final int command, final Object... args) {
        Long id = -1L;
        FavoriteData favorite = null;

        // Retrieve the id for the target view.
        switch(command) {
        case 1:
            onFavoriteRemoved((Boolean) args[0], (Long) args[1]);
            break;
        case 3:
            id = (Long) args[1];
            break;
        case 5:
            id = (Long) args[1];
            break;
        case 6:
            favorite = (FavoriteData) args[1];
            break;
        case 7:
            favorite = (FavoriteData) args[1];
            break;
        case 9:
            id = (Long) args[1];
            break;
        case 10:
            onUuidsChanged((Set<String>)args[0]);
            break;
        case 12:
            id = (Long) args[0];
            break;
        case 14:
            id = (Long) args[0];
            break;
        case 15:
            favorite = (FavoriteData) args[0];
            break;
        }

        if (favorite != null) {
            id = favorite.getId();
        }
        // -1 means no single item; any id of 0 or more is passed with the raw args to the factory
        // so the matching row can react.
        if (id >= 0) {
            itemAdapter.dispatchEvent(activity.listView, this, id, command, args);
        }
        
    }
    
    @Override
    public void onMessage(final int msgWhat, final Message msg) {
        Long id = -1L;
        FavoriteData favorite = null;

        switch (msgWhat) {
        case 2:
            favorite = (FavoriteData)msg.obj;
            handleAddResult(msg);
            break;
        case 4:
            handleCustomGroupResult(msg);
            break;
        case 11:
            favorite = (FavoriteData)msg.obj;
            handleUpdateMessage(msg);
            break;
        case 16:
            handleMoveMessage(msg);
            break;
        case 21:
            handleMoveToGroupResult(msg);
            break;
        case 23:
            activity.onBatchForwardResult(msg);
            break;
        case 25:
            onAddMessage(msg);
            break;
        case 26:
            onRemoveMessage(msg);
            break;
        }

        if (favorite != null) {
            id = favorite.getId();
        }
        if (id >= 0) {
            itemAdapter.dispatchMessage(activity.listView, this, id, msgWhat, msg);
        }
    }

    /**
     * Search callback.
     * Add new items to the list.
     * @param appendContacts new items.
     * @param params search parameters.
     */
    public void onSearchResult(List<FavoriteData> appendContacts, Bundle params) {

        if(params.getBoolean("search_params_switch_category")) {
            favorites.clear();
            params.putBoolean("search_params_switch_category", false);
        }
        
        final boolean iteratorEnd = params.getBoolean("search_params_end");
        final boolean remoteIterateEnd = params.getBoolean("search_params_remote_end");
        final boolean localIterateEnd = params.getBoolean("search_params_local_end");
        final int iteratorStatus = params.getInt("search_params_iterator_status");
        final long timestamp = params.getLong("search_params_iterator_timestamp");
        
        if(params.getBoolean("search_params_restart")) {
            params.putBoolean("search_params_restart", false);
            favorites = appendContacts == null? new ArrayList<FavoriteData>() : appendContacts;
            itemAdapter.removeHolder(-1L); // Remove all item holders.
            boolean searchEnd = true;
            if(activity.groupParams.isCustomGroup()){
                long num = params.getLong("search_params_custom_group_cnt", 0);
                // In a custom group the search counts as unfinished while fewer rows than the
                // group's count are loaded, whatever the iterators report.
                if(favorites.size() < num) {
                    searchEnd = false;
                }
            } else {
                if(!localIterateEnd || !remoteIterateEnd) {
                    searchEnd = false;
                }
            }
            activity.refreshAfterLoad(
                    params.getBoolean("search_params_refresh_suc"), 
                    true, 
                    !searchEnd);
            return;
        }
        if(appendContacts != null) {
            for(FavoriteData favorite : appendContacts) {
                boolean finded = false;
                // Linear scan per appended item, so n new items against m rows cost up to n times
                // m comparisons.
                for(FavoriteData item : favorites) {
                    if(favorite.getId() == item.getId()) {
                        finded = true;
                        break;
                    }
                }
                if(!finded) {
                    favorites.add(favorite);
                }
            }
        }
        
        boolean needMore = false;
        // Custom group: more is needed only when rows are below the group's count and an iterator
        // has not ended. With a count of 30, 20 rows and remote not ended this is true; with 30
        // rows it is false.
        if(activity.groupParams.isCustomGroup()){
            long num = params.getLong("search_params_custom_group_cnt", 0);
            if(favorites.size() < num) {
                if(!localIterateEnd || !remoteIterateEnd){
                    needMore = true;
                }
            }
        } else {
            if(localIterateEnd == false || remoteIterateEnd == false){
                needMore = true;
            }
        }
        activity.refreshAfterChange(
                iteratorEnd, 
                needMore);
    }

    public void resetAdapterState() {
		Object closeUpAdapterState = itemAdapter;
		// sEnabled is static, so this switches it off for every ItemViewFactory, not only this
		// adapter's.
		ItemViewFactory.sEnabled = false;
		
	}
    

    //////////////////////////
    ////Item actions//////
    /////////////////////////
    public boolean removeByIds(List<Long> idsToRemove) {
        // Matches are collected first and removed afterwards, because removing during the for-each
        // loop would break the iteration. Returns true even when nothing matched.
        List<FavoriteData> removeList = new ArrayList<FavoriteData>();
        for(FavoriteData item : favorites) {
            if(idsToRemove.contains(item.getId())) {
                removeList.add(item);
            }
        }
        favorites.removeAll(removeList);
        notifyDataSetChanged();
        return true;
    }

    
    /**
     * Get favorite data by id.
     * @param id favorite id.
     * @return favorite data.
     */
    public FavoriteData getFavoriteById(Long id) {
        // Looks the id up through the service rather than this list, so items not currently shown
        // are found too.
        return app.getFavoriteService().getFavorite(id, false);
    }

    /////////////////
    //// Selection
    /////////

    /**
     * Returns 2 if every found item can be forwarded, 1 if only some can, 0 if none can.
     */
    public int checkSelectionType(List<Long> pos) {
        boolean hasItemAvailableForForward = false;
        boolean hasItemUnavailableForForward = false;
        for(Long position : pos) {
            FavoriteData item = getFavoriteById(position);
            // Ids the service cannot resolve are skipped; if all are skipped, or the list is
            // empty, the result is 2.
            if(item == null) continue;
            CollectionSummary cs = item.getCollectionSummary();
            final boolean isVideo = cs.video_summary.has() && cs.video_summary.category.get() == 2;
            // Forwardable when mType is 4, 3 or 9, or the summary is a video summary of category
            // 2. Failing those, it is also forwardable when FavoriteUtil treats it as a jumpable
            // friend card.
            boolean b_forward = item.mType == 4 || item.mType == 3 || item.mType == 9 || isVideo;

            if(!b_forward && FavoriteUtil.isJumpableFriendCard(item)){
                b_forward = true;
            }
            
            if(b_forward){
                hasItemAvailableForForward = true;
            } else {
                hasItemUnavailableForForward = true;
            }
            // Once both kinds have been seen the answer is 1, and further lookups cannot change
            // it.
            if(hasItemUnavailableForForward && hasItemAvailableForForward){
                break;
            }
        }
        
        if(!hasItemUnavailableForForward){
            return 2;
        } else if(hasItemAvailableForForward){
            return 1;
        } else {
            return 0;
        }
    }

    public FavoriteSelection getSelection() {
        return selection;
    }

    public ArrayList<Long> getSelectedIds() {
        return selection.getSelectedIds();
    }

    public void clearSelection() {
        selection.clearSelection();
    }
    
    @Override
    public boolean isSelectEnabled() {
        return activity.isEditMode();
    }
    
    @Override
    public boolean isSelected(long id) {
        return selection.isSelected(id);
    }
    
    @Override
    public boolean setSelected(long id, boolean selected) {
        
        // When the selection refuses the change, a resource string formatted with 20 is shown and
        // false returned; otherwise the activity's counter is updated.
        if(!selection.setSelected(id, selected)) {
            String prompt = String.format(activity.getResources().getString(2131698180), 20);
            ToastHelper.showText(activity, prompt, -1);
            return false;
        }
        activity.updateSelectedCount(selection.getSelectedCount());
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report ITEM_VIEW_TYPE_IGNORE, which keeps the list from recycling
        // those views.
        if (position >= getCount()) {
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }
        // The factory maps the item's mType to an index that must stay below getViewTypeCount.
        return itemAdapter.indexOfType(favorites.get(position).mType);
    }

    @Override
    public int getViewTypeCount() {
        return itemAdapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 列表越界保护
        if (position >= favorites.size()) {
            return null;
        }

        // Gen holder for recycling.
        ItemHolder holder = null;
        // Get view.
        // If need to re-created a view.
        if(convertView == null) {
            // New row: the factory builds the inner view and the layout adapter wraps it with the
            // swipe cells. The holder is stored as the outer view's tag for reuse.
            holder = new ItemHolder();
            // get item view and check if created successfully
            View itemView = itemAdapter.getView(null, favorites.get(position), parent);
            if (itemView == null) {
                return null;
            }
            convertView = layoutAdapter.attachHolder(activity.getOutActivity(), itemView, holder, -1);
            convertView.setTag(holder);
        } else {
            // Recycled row: the holder comes back from the tag, and the factory may return a
            // different inner view, which is stored back.
            holder = (ItemHolder)convertView.getTag();
            // Update the item.
            View itemView = itemAdapter.getView(holder.itemView, favorites.get(position), parent);
            holder.itemView = itemView;
        }

        // Bind the item data.
        layoutAdapter.bindItem(activity.getOutActivity(), convertView, position, favorites.get(position), holder, this);

        return convertView;
    }
}
