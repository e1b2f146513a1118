/*
 * Backs the favorites list shown by FavoritesListActivity: it holds the rows as a list of
 * FavoriteData, builds each row through ItemViewFactory wrapped in a swipe-to-reveal menu, and
 * tracks multi-selection through SelectedListObservable. FavoriteService calls back into the two
 * onFavoriteEvent methods, which route each event to a handler that edits the list in place,
 * keeping pinned rows first and unpinned rows ordered by status and modify time (adjustDataPos).
 * Item-level events are then passed on to the factory so it can redraw single rows. Search results
 * arrive through onSearchComplete, which either replaces the list or merges new rows into it. The
 * constructor registers this adapter with the service and the swipe list, so terminate must be
 * called to undo the service registration.
 */
package com.belbebex.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.data.DataCenter;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.Util;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.widget.SwipListView;
import com.tencent.widget.SwipRightMenuBuilder;
import com.tencent.widget.SwipTextViewMenuBuilder;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FavoritesListAdapter extends BaseAdapter implements View.OnClickListener,
        FavoriteService.EventListener,
        ItemViewFactory.ItemClickCallback, SwipListView.RightIconMenuListener {
    /**
     * Selection cap; the refusal message in onItemSelected is formatted with the same value 20.
     */
    public static final int SELECT_MAX = 20;
    private FavoritesListActivity mFavoriteListActivity = null;
    /**
     * Rows in display order. initialize and a restarting search store the caller's list itself
     * rather than a copy, so later edits here change that list too. Both replace null with an
     * empty list, so this field is never null.
     */
    private List<FavoriteData> mFavoriteDatas = new ArrayList();
    private QfavAppInterface mAppInterface = null;
    public ItemViewFactory mItemViewFactory = null;
    private SelectedListObservable mSelectedFavListObservable = null;
    private SwipListView mSwipList;
    /**
     * Pixel widths read once from dimension resources and handed to FavoritesListItemBuilder.
     * Field initializers run in declaration order, so this one must stay above mItemBuilder.
     */
    private int[] mMenuWidth = {BaseApplicationImpl.getContext().getResources().getDimensionPixelSize(2131101285), BaseApplicationImpl.getContext().getResources().getDimensionPixelSize(2131101286)};
    /**
     * The builder's constructor reads mMenuWidth from the enclosing adapter, so moving this field
     * above mMenuWidth would pass it null.
     */
    private FavoritesListItemBuilder mItemBuilder = new FavoritesListItemBuilder();
    /**
     * sMENU_STR_IDS, sMENU_BG_IDS and sMENU_IDS are parallel arrays indexed by menu slot. The view
     * ids in sMENU_IDS are the same ones onRightIconMenuHide switches on.
     */
    private static final int sMENU_STR_IDS[] = {2131691246, 2131690905, 2131690909};
    private static final int sMENU_BG_IDS[] = {2131166128, 2131166127, 2131166127};
    private static final int sMENU_IDS[] = {2131235552, 2131235550, 2131235563};
    /**
     * Key for View.setTag(int, Object), used to park the clicked menu button on its row until the
     * menu closes.
     */
    private int TAG_CLICKED = -112;

    /**
     * Expects the activity's app and mListView to exist already. The service listener added here
     * stays registered until terminate removes it.
     */
    public FavoritesListAdapter(FavoritesListActivity favoritesListActivity) {
        this.mAppInterface = favoritesListActivity.app;
        this.mFavoriteListActivity = favoritesListActivity;
        this.mItemViewFactory = new ItemViewFactory(this.mFavoriteListActivity, this.mFavoriteListActivity, this);
        // In forward mode the factory is given the forward session so that rows behave as forward
        // targets.
        if (this.mFavoriteListActivity.mEnterToForward) {
            this.mItemViewFactory.setMode(ItemViewFactory.MODE_FLAG_FORWARD, this.mFavoriteListActivity.mForwardSession);
        }
        this.mAppInterface.getFavoriteService().addListener(this);
        this.mSelectedFavListObservable = new SelectedListObservable();
        this.mSwipList = this.mFavoriteListActivity.mListView;
        this.mSwipList.setRightIconMenuListener(this);
    }

    /**
     * Replaces the rows without notifying the view; a null list becomes an empty one.
     */
    public void initialize(List<FavoriteData> list) {
        this.mFavoriteDatas = list;
        if (this.mFavoriteDatas == null) {
            this.mFavoriteDatas = new ArrayList();
        }
    }

    /**
     * Unregisters from FavoriteService so that events stop reaching a dead adapter, and clears the
     * search state held by the DataCenter singleton.
     */
    public void terminate() {
        this.mAppInterface.getFavoriteService().removeListener(this);
        DataCenter.getInstance().clearSearchInfo();
    }

    public boolean refreshFavoritesList() {
        // Asks for a refresh of only the group currently on screen.
        return this.mAppInterface.getFavoriteService().refreshList(this.mFavoriteListActivity.mDisplayController.currGroupId());
    }

    public boolean reuploadLocalFavroites() {
        return this.mAppInterface.getFavoriteService().reuploadAll();
    }

    @Override
    public int getCount() {
        return this.mFavoriteDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null outside the list bounds instead of throwing.
        if (position < 0 || position >= this.mFavoriteDatas.size()) {
            return null;
        }
        return this.mFavoriteDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.mFavoriteDatas.get(position).getId();
    }

    /**
     * Does not act immediately. The clicked button is stored on its parent row, and the action
     * runs in onRightIconMenuHide once the swipe menu has closed.
     */
    public void onClick(View view) {
        ((View)view.getParent()).setTag(this.TAG_CLICKED, view);
    }

    public void onRightIconMenuHide(View view) {
        int intValue;
        FavoriteData data;
        View tag;
        // The tag is read and cleared together, so each click triggers at most one action. The row
        // position comes from the button's tag under key -1, which must be an Integer index into
        // mFavoriteDatas.
        if (view != null && (tag = (View) view.getTag(this.TAG_CLICKED)) != null) {
             view.setTag(this.TAG_CLICKED, null);
             intValue = ((Integer) tag.getTag(-1)).intValue();
             data = this.mFavoriteDatas.get(intValue);
             // The three cases are the ids in sMENU_IDS: cancel pin, remove and pin, each keyed by
             // the item's id. Any other view id is ignored.
             switch (tag.getId()) {
                case 2131235550:
                    this.mAppInterface.getFavoriteService().ayncCancelSetTop(data.getId());
                    break;
                case 2131235552:
                    this.mAppInterface.getFavoriteService().removeAt(data.getId());
                    QfavReport.b(this.mAppInterface, 4);
                    break;
                case 2131235563:
                    this.mAppInterface.getFavoriteService().ayncSetTop(data.getId());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A position past the end returns no view.
        if (i >= this.mFavoriteDatas.size()) {
            return null;
        }
        SwipRightMenuBuilder.SwipItemBaseHolder holder;
        // A fresh row is built by letting the factory make the content view, then wrapping it in a
        // swipe row whose holder is kept in the tag. A recycled row reuses that holder and has the
        // factory refill leftView. If the factory cannot build content, null is returned.
        if (view == null) {
            holder = new SwipRightMenuBuilder.SwipItemBaseHolder();
            View _view = this.mItemViewFactory.getView(null, this.mFavoriteDatas.get(i), viewGroup);
            if (_view == null) {
                return null;
            }
            view = this.mItemBuilder.createView(this.mFavoriteListActivity.getOutActivity(), _view, holder, -1);
            view.setTag(holder);
        } else {
            holder = (SwipRightMenuBuilder.SwipItemBaseHolder) view.getTag();
            holder.leftView = this.mItemViewFactory.getView(holder.leftView, this.mFavoriteDatas.get(i), viewGroup);
        }
        // Runs for both new and recycled rows, so the menu buttons always carry the current
        // position and item, and the menu reflects whether the item is pinned.
        this.mItemBuilder.updateRightMenuView(this.mFavoriteListActivity.getOutActivity(), view, i, this.mFavoriteDatas.get(i), holder, this);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return this.mItemViewFactory.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report type -1; the other types come from the factory, keyed by
        // the item's mType.
        if (position >= getCount()) {
            return -1;
        }
        return this.mItemViewFactory.getViewType(this.mFavoriteDatas.get(position).mType);
    }

    /**
     * Picks one message: a non-empty prompt_msg wins; otherwise a space_not_enough flag shows the
     * total_space value formatted into a string resource. Returns true only if something was
     * shown, which lets callers such as onItemUploaded know the user has already been told.
     */
    private boolean showPromptMsg(Message message) {
        String promptMsg = message.getData().getString("prompt_msg");
        if (!TextUtils.isEmpty(promptMsg)) {
            FavoritesListActivity activity = this.mFavoriteListActivity;
            if (activity != null) {
                activity.showPromptMessage(promptMsg, false);
                return true;
            }
        }
        if (message.getData().getBoolean("space_not_enough") && this.mFavoriteListActivity != null) {
            String spaceMsg = String.format(this.mFavoriteListActivity.getResources().getString(2131697269), new Object[]{Util.formatTotalSpace(message.getData().getLong("total_space"))});
            this.mFavoriteListActivity.showPromptMessage(spaceMsg, false);
            return true;
        }
        return false;
    }

    private void onListRefreshComplete(Message message) {
        // Drops results for any group other than the one displayed; a message without
        // custom_group_id is compared as -1.
        if (message.getData().getLong("custom_group_id", -1L) != this.mFavoriteListActivity.mDisplayController.currGroupId()) {
            return;
        }
        boolean isSuc = message.getData().getBoolean("is_suc");
        // A prompt is shown only on failure, and the activity is asked to continue loading in both
        // cases with the success flag.
        if (!isSuc) {
            showPromptMsg(message);
        }
        this.mFavoriteListActivity.requestMoreFavorites(isSuc);
    }

    private void onItemUploaded(Message message) {
        boolean prompted = false;
        boolean isSuc = message.getData().getBoolean("is_suc");
        boolean doNotPrompt = message.getData().getBoolean("do_not_prompt");
        // The failure prompt is skipped when the sender sets do_not_prompt.
        if (!isSuc && !doNotPrompt) {
            prompted = showPromptMsg(message);
        }
        boolean uploadSuc = message.getData().getBoolean("is_suc");
        FavoriteData favoriteData = (FavoriteData) message.obj;
        if (favoriteData == null) {
            return;
        }
        int addFlag = message.getData().getInt("add_flag");
        int errorCode = message.arg1;
        // The item is repositioned before the category check, so it is placed in the list even
        // when the current category does not match.
        adjustDataPos(favoriteData);
        if (Util.isSameCategory(this.mAppInterface, this.mFavoriteListActivity.curCategory(), favoriteData)) {
            super.notifyDataSetChanged();
            // Reports to the activity only for items in the current category, passing the
            // batch/new-add flags, whether mCategory is 4, the error code from arg1 and whether a
            // prompt was already shown.
            this.mFavoriteListActivity.favoriteItemUpdate(uploadSuc, addFlag == FLAG_BATCH_ADD, addFlag == FLAG_NEW_ADD, 4 == favoriteData.mCategory, errorCode, prompted);
        }
    }

    private void onItemDeleted(boolean isSuc, long uuid) {
        boolean handle = false;
        // Removes the first row with the given id and drops the factory's cached view for it. The
        // activity sees success only if the service succeeded and the row was present here.
        if (isSuc) {
            int i = 0;
            while (i < this.mFavoriteDatas.size()) {
                if (this.mFavoriteDatas.get(i).getId() == uuid) {
                    this.mFavoriteDatas.remove(i);
                    this.mItemViewFactory.invalidate(uuid);
                    handle = true;
                    break;
                }
                i++;
            }
        }
        this.mFavoriteListActivity.favoriteItemDeleted(isSuc && handle);
    }

    private void reSortFavList(FavoriteData favoriteData) {
        int topPos = -1;
        // Removes the existing copy and, for an item with status 0, remembers the first status-0
        // row before it. The loop stops at the match, so later rows are not considered. For
        // example, with statuses [3,0,0] and the item at index 2, topPos is 1, so the item moves
        // to index 1; otherwise it goes to index 0.
        for (int i = 0, favDataSize = this.mFavoriteDatas.size(); i < favDataSize; i++) {
            FavoriteData _data = this.mFavoriteDatas.get(i);
            if (_data.getId() == favoriteData.getId()) {
                this.mFavoriteDatas.remove(i);
                this.mItemViewFactory.invalidate(favoriteData.getId());
                break;
            } else if (favoriteData.mStatus == 0 && _data.mStatus == 0 && topPos < 0) {
                topPos = i;
            }
        }
        this.mFavoriteDatas.add(topPos >= 0 ? topPos : 0, favoriteData);
        notifyDataSetChanged();
    }

    private void onItemModify(Message message) {
        // Any prompt is shown whether or not the modify succeeded, then the item is reordered.
        showPromptMsg(message);
        FavoriteData favoriteData = (FavoriteData) message.obj;
        if (favoriteData != null) {
            adjustDataPos(favoriteData);
        }
    }

    private void onGetUserInfo(Message message) {
        showPromptMsg(message);
        if (message.obj == null) {
            return;
        }
        // With action_from_type 2 the item is reordered; otherwise only its cached row holder is
        // refreshed and its position is kept.
        if (message.getData().getInt("action_from_type", -1) == 2) {
            adjustDataPos((FavoriteData) message.obj);
        } else {
            this.mItemViewFactory.renewItemHolder((FavoriteData) message.obj);
        }
    }

    private void onUpdateUnknownFav(Set<String> set) {
        // For each uuid, the first row with a matching mUuid is swapped for a fresh copy from the
        // service; rows with a null mUuid are skipped. The view is notified once at the end, and
        // only if something was replaced.
        if (set != null) {
            boolean found = false;
            for (String uuid : set) {
                int i = 0;
                while (i < this.mFavoriteDatas.size()) {
                    FavoriteData favoriteData = this.mFavoriteDatas.get(i);
                    if (favoriteData.mUuid != null && favoriteData.mUuid.equals(uuid)) {
                        this.mFavoriteDatas.set(i, this.mAppInterface.getFavoriteService().getAt(favoriteData.getId(), false));
                        this.mItemViewFactory.invalidate(favoriteData.getId());
                        found = true;
                        break;
                    }
                    i++;
                }
            }
            if (found) {
                notifyDataSetChanged();
            }
        }
    }

    private void onMoveToGroup(Message message) {
        Bundle bundle = message.getData();
        if (bundle.getBoolean("is_suc")) {
            long groupId = bundle.getLong("custom_group_id", 0);
            // Maps each favorite id to a result code, where 0 means the move succeeded.
            HashMap<Long, Integer> result = (HashMap<Long, Integer>) bundle.getSerializable("custom_group_collection_mod_result_list");
            boolean softRefresh = false;
            int errFill = 0;
            for (Long favId : result.keySet()) {
                if (result.get(favId).intValue() == 0) {
                    // moved: deselect it and update the shown list
                    if (bundle.getInt("mov_to_group_entrance", -1) == 2) {
                        this.mSelectedFavListObservable.onItemSelected(favId.longValue(), false);
                    }
                    // Inside a specific group, rows now belonging to another group are removed,
                    // and i-- keeps the index on the row that shifted into place. When the current
                    // group id is -1, rows stay and only their group id is updated.
                    if (this.mFavoriteListActivity.mDisplayController.currGroupId() != -1) {
                        for (int i = 0; i < this.mFavoriteDatas.size(); i++) {
                            FavoriteData favoriteData = this.mFavoriteDatas.get(i);
                            if (favoriteData.getId() == favId.longValue() && favoriteData.mCustomGroupId != groupId) {
                                this.mFavoriteDatas.remove(i);
                                i--;
                                softRefresh = true;
                            }
                        }
                    } else {
                        for (int i = 0; i < this.mFavoriteDatas.size(); i++) {
                            FavoriteData favoriteData = this.mFavoriteDatas.get(i);
                            if (favoriteData.getId() == favId.longValue()) {
                                favoriteData.mCustomGroupId = groupId;
                                softRefresh = true;
                            }
                        }
                    }
                } else {
                    // Counts failures for the message below.
                    errFill++;
                    if (bundle.getInt("mov_to_group_entrance", -1) == 2) {
                        this.mSelectedFavListObservable.onItemSelected(favId.longValue(), true);
                    }
                }
            }
            if (bundle.getInt("mov_to_group_entrance", -1) == 2) {
                // If any move failed, the failure count is shown; otherwise selection mode is
                // turned off and a different message is shown.
                if (errFill != 0) {
                    QfavUtil.a(this.mFavoriteListActivity, String.format(this.mFavoriteListActivity.getResources().getString(2131697236), new Object[]{Integer.valueOf(errFill)}), 1);
                } else {
                    this.mFavoriteListActivity.setEnableSelected(false);
                    QfavUtil.a(this.mFavoriteListActivity, 2131697234, 2);
                }
            }
            // If the list emptied, the activity is asked to load more; otherwise the view is
            // redrawn only if a row changed.
            if (this.mFavoriteDatas.size() == 0) {
                this.mFavoriteListActivity.requestMoreFavorites();
            } else if (softRefresh) {
                notifyDataSetChanged();
            }
        } else if (bundle.getInt("mov_to_group_entrance", -1) == 2) {
            QfavUtil.a(this.mFavoriteListActivity, 2131697235, 1);
        }
        // Runs on success and on failure alike, so the progress dialog is always dismissed.
        this.mFavoriteListActivity.cancelProgressDialog();
    }

    public void onSetTop(Message message) {
        int arg1 = message.arg1;
        FavoriteData favoriteData = (FavoriteData) message.obj;
        if (favoriteData == null) {
            return;
        }
        // Repositions only when the item belongs to the displayed group or the all-groups view is
        // shown; items from other groups are left alone.
        if (this.mFavoriteListActivity.mDisplayController.currGroupId() == favoriteData.mCustomGroupId || this.mFavoriteListActivity.mDisplayController.currGroupId() == FavoriteGroupData.ALL_GROUP_ID) {
            adjustDataPos(favoriteData);
        }
    }

    public void onCancelSetTop(Message message) {
        int arg1 = message.arg1;
        FavoriteData favoriteData = (FavoriteData) message.obj;
        if (favoriteData == null) {
            return;
        }
        // Uses the same group check as onSetTop, because unpinning also changes where the row
        // sorts.
        if (this.mFavoriteListActivity.mDisplayController.currGroupId() == favoriteData.mCustomGroupId || this.mFavoriteListActivity.mDisplayController.currGroupId() == FavoriteGroupData.ALL_GROUP_ID) {
            adjustDataPos(favoriteData);
        }
    }

    // Removes the item and inserts it again at the place given by its top sequence, status and modify time.
    public void adjustDataPos(FavoriteData favoriteData) {
        long id = favoriteData.getId();
        int pos = 0;
        // Removes any existing copy by id so that the insert below never duplicates the row; an
        // item not yet in the list is simply inserted.
        for (int i = 0; i < this.mFavoriteDatas.size(); i++) {
            if (id == this.mFavoriteDatas.get(i).getId()) {
                this.mFavoriteDatas.remove(i);
                break;
            }
        }
        // For an unpinned item every pinned row (mTopSeq > 0) is skipped. An unpinned item with a
        // status other than 3 or 0 keeps pos 0 and goes to the very top.
        if (favoriteData.mTopSeq == 0L) {
            if (favoriteData.mStatus == 3) {
                // Status 3 rows come first among unpinned rows, newest first. The scan stops at
                // the first unpinned row that is not status 3, or that is status 3 and no newer
                // than this item.
                for (; pos < this.mFavoriteDatas.size(); pos++) {
                    FavoriteData _data = this.mFavoriteDatas.get(pos);
                    if (_data.mTopSeq <= 0L && (_data.mStatus != 3 || _data.mModifyTime <= favoriteData.mModifyTime)) {
                        break;
                    }
                }
            } else if (favoriteData.mStatus == 0) {
                // Status 0 rows sort after pinned and status 3 rows by descending modify time. For
                // example, with rows [pinned, status 3, status 0 at t=40, status 0 at t=20] and an
                // item at t=30, the scan stops at index 3.
                for (; pos < this.mFavoriteDatas.size(); pos++) {
                    FavoriteData _data = this.mFavoriteDatas.get(pos);
                    if (_data.mTopSeq <= 0L && _data.mStatus != 3 && _data.mModifyTime <= favoriteData.mModifyTime) {
                        break;
                    }
                }
            }
        } else {
            // Pinned rows are ordered by descending mTopSeq, and an item with an equal mTopSeq
            // goes before the existing one. For example, sequences [9,5,0] with a new 5 give
            // insertion index 1.
            while (pos < this.mFavoriteDatas.size() && this.mFavoriteDatas.get(pos).mTopSeq > favoriteData.mTopSeq) {
                pos++;
            }
        }
        this.mFavoriteDatas.add(pos, favoriteData);
        notifyDataSetChanged();
    }

    public void reDeleteFavorites() {
        this.mAppInterface.getFavoriteService().reDeleteFavorites();
    }

    @Override
    public void onFavoriteEvent(int event, Object... objs) {
        // Pulls the item id from a fixed slot in objs for each event. Deletion and unknown-fav
        // events are fully handled here and leave the id at -1, so they are not forwarded.
        Long favId = Long.valueOf(-1L);
        FavoriteData data2 =  null;
        FavoriteData data1 = null;
        switch(event) {
            case EVENT_ItemDeleted:
                onItemDeleted(((Boolean)objs[0]).booleanValue(), ((Long)objs[1]).longValue());
                break;
            case EVENT_FileDownloaded:
                favId = (Long)objs[1];
                break;
            case EVENT_ContentDownloaded:
                favId = (Long)objs[1];
                break;
            case EVENT_ItemVelneliaShareGet:
                data1 = (FavoriteData)objs[1];
                break;
            case EVENT_CompatibleContentDownloaded:
                data1 = (FavoriteData)objs[1];
                break;
            case EVENT_GetOtherBizShareUrl:
                favId = (Long)objs[1];
                break;
            case EVENT_UpdateUnknownFav:
                onUpdateUnknownFav((Set<String>)objs[0]);
                break;
            case EVENT_ApplyDownloadFileComplete:
                favId = (Long)objs[0];
                break;
            case EVENT_FileDownloadedEx:
                favId = (Long)objs[0];
                break;
            case EVENT_ItemDataUpdated:
                data2 = (FavoriteData)objs[0];
                break;
        }
        // A FavoriteData argument, when present, supplies the id in place of favId.
        data1 = data2 != null?data2:data1;
        long id = data1 != null?data1.getId():favId.longValue();
        // Only events that name an item reach the factory, which redraws that one row.
        if(id >= 0L) {
            this.mItemViewFactory.onFavoriteEvent(this.mFavoriteListActivity.mListView, this, id, event, objs);
        }

    }

    @Override
    public void onFavoriteEvent(int event, Message message) {
        // Handles the list-level part of each event first. Only ItemUploaded and ItemModify with a
        // non-null obj then yield an id, so every other message stops here.
        Long favId = Long.valueOf(-1L);
        FavoriteData data;
        switch(event) {
            case EVENT_ItemUploaded:
                onItemUploaded(message);
                data = (FavoriteData)message.obj;
                break;
            case EVENT_ListRefreshComplete:
                onListRefreshComplete(message);
                data = null;
                break;
            case EVENT_ItemModify:
                onItemModify(message);
                data = (FavoriteData)message.obj;
                break;
            case EVENT_GetUserInfo:
                onGetUserInfo(message);
                data = null;
                break;
            case EVENT_MovToGroup:
                onMoveToGroup(message);
                data = null;
                break;
            case EVENT_BatchForward:
                this.mFavoriteListActivity.onBatchForward(message);
                data = null;
                break;
            case EVENT_SetTop:
                onSetTop(message);
                data = null;
                break;
            case EVENT_CancelSetTop:
                onCancelSetTop(message);
                data = null;
                break;
            default:
                data = null;
        }

        long id = data != null?data.getId():favId.longValue();
        if(id >= 0L) {
            this.mItemViewFactory.onFavoriteEvent(this.mFavoriteListActivity.mListView, this, id, event, message);
        }

    }

    public void onSearchComplete(List<FavoriteData> favoriteDatas, Bundle bundle) {
        boolean found;
        // The flags in the bundle are reset after use, so the caller's bundle is changed and a
        // repeated call will not clear or restart again.
        if (bundle.getBoolean("search_params_switch_category")) {
            this.mFavoriteDatas.clear();
            bundle.putBoolean("search_params_switch_category", false);
        }
        boolean bar = false;
        boolean end = bundle.getBoolean("search_params_end");
        boolean remoteEnd = bundle.getBoolean("search_params_remote_end");
        boolean localEnd = bundle.getBoolean("search_params_local_end");
        bundle.getInt("search_params_iterator_status");
        bundle.getLong("search_params_iterator_timestamp");
        // A restart replaces the list with the new results and passes -1 to the factory's
        // invalidate. bar is set when more can be loaded: inside a group when fewer rows than
        // search_params_custom_group_cnt are held, elsewhere when either the local or the remote
        // search has not ended.
        if (bundle.getBoolean("search_params_restart")) {
            bundle.putBoolean("search_params_restart", false);
            this.mFavoriteDatas = favoriteDatas;
            if (favoriteDatas == null) {
                this.mFavoriteDatas = new ArrayList();
            }
            this.mItemViewFactory.invalidate(-1L);
            if (this.mFavoriteListActivity.mDisplayController.isInGroup()) {
                if (((long) this.mFavoriteDatas.size()) < bundle.getLong("search_params_custom_group_cnt", 0)) {
                    bar = true;
                }
            } else if (!localEnd || !remoteEnd) {
                bar = true;
            }
            this.mFavoriteListActivity.favoritesListRefreshed(bundle.getBoolean("search_params_refresh_suc"), true, bar);
            return;
        }
        // Otherwise new results are appended only if their id is not already present, so repeated
        // pages do not duplicate rows. Each result scans the whole list.
        if (favoriteDatas != null) {
            for (FavoriteData al : favoriteDatas) {
                Iterator<FavoriteData> it = this.mFavoriteDatas.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (al.getId() == it.next().getId()) {
                            found = true;
                            break;
                        }
                    } else {
                        found = false;
                        break;
                    }
                }
                if (!found) {
                    this.mFavoriteDatas.add(al);
                }
            }
        }
        // When appending inside a group, bar needs both a short list and an unfinished search. For
        // example, with a group count of 30, 20 rows held and both searches ended, bar is false
        // here but would be true on a restart.
        if (this.mFavoriteListActivity.mDisplayController.isInGroup()) {
            if (((long) this.mFavoriteDatas.size()) < bundle.getLong("search_params_custom_group_cnt", 0)) {
                if (!localEnd || !remoteEnd) {
                    bar = true;
                }
            }
        } else if (!localEnd || !remoteEnd) {
            bar = true;
        }
        this.mFavoriteListActivity.moreFavoritesUpdated(end, bar);
    }

    public boolean deleteFavoriteList(List<Long> list) {
        // Matches are collected first and removed afterwards, so the list is not modified while it
        // is being iterated. Ids not in the list are ignored, and the method always returns true.
        List<FavoriteData> arrayList = new ArrayList();
        for (FavoriteData favoriteData : this.mFavoriteDatas) {
            if (list.contains(Long.valueOf(favoriteData.getId()))) {
                arrayList.add(favoriteData);
            }
        }
        this.mFavoriteDatas.removeAll(arrayList);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Over the listed items, returns 2 if every item is of type 4, 3 or 9 or has a video summary
     * with category 2, 1 for a mix, and 0 if none is. No matching item at all leaves allSpecial
     * true and gives 2. For example, types [4,1] give 1.
     */
    public int checkBatchForwardType(List<Long> list) {
        List<VelneliaCommonMessage.CollectionSummary> collectionSummarys = new ArrayList();
        int hasSpecial = 0;
        boolean allSpecial = true;
        for (FavoriteData favoriteData : this.mFavoriteDatas) {
            if (!list.contains(Long.valueOf(favoriteData.getId()))) {
                continue;
            }
            VelneliaCommonMessage.CollectionSummary collectionSummary = favoriteData.getCollectionSummary();
            boolean isVideo = collectionSummary.video_summary.has() && collectionSummary.video_summary.category.get() == 2;
            if (favoriteData.mType != 4 && favoriteData.mType != 3 && favoriteData.mType != 9 && !isVideo) {
                allSpecial = false;
            } else {
                hasSpecial = 1;
            }
            // Once both a special and a non-special item have been seen, the answer is fixed, so
            // the scan stops.
            if (hasSpecial != 0 && !allSpecial) {
                break;
            }
        }
        if (allSpecial) {
            return 2;
        }
        return hasSpecial;
    }

    public SelectedListObservable getSelectedObserver() {
        return this.mSelectedFavListObservable;
    }

    public ArrayList<Long> getSelectList() {
        return this.mSelectedFavListObservable.getSelectedList();
    }

    public void clearSelectList() {
        this.mSelectedFavListObservable.clearSelectedList();
    }

    public boolean isEnableSelected() {
        return this.mFavoriteListActivity.isEnableSelected();
    }

    public boolean isSelected(long itemId) {
        return this.mSelectedFavListObservable.isSelected(itemId);
    }

    public boolean onItemSelected(long itemId, boolean selected) {
        // When the observable refuses the change, the activity's count is left untouched and the
        // limit message is shown instead.
        if (this.mSelectedFavListObservable.onItemSelected(itemId, selected)) {
            this.mFavoriteListActivity.onItemSelected(this.mSelectedFavListObservable.getSelectedSize());
            return true;
        }
        QfavUtil.a(this.mFavoriteListActivity, String.format(this.mFavoriteListActivity.getResources().getString(2131697265), new Object[]{Integer.valueOf(20)}), -1);
        return false;
    }

    public void clearForwardingFlag() {
        // Clears a static flag, which affects every ItemViewFactory, not just this adapter's.
        ItemViewFactory.mForwarding = false;
    }

    public boolean onItemClick() {
        // Always reports the click as not consumed.
        return false;
    }

    class FavoritesListItemBuilder extends SwipTextViewMenuBuilder {
        public FavoritesListItemBuilder() {
            super(2, 2, FavoritesListAdapter.this.mMenuWidth, -1, FavoritesListAdapter.sMENU_IDS, FavoritesListAdapter.sMENU_STR_IDS, FavoritesListAdapter.sMENU_BG_IDS);
        }

        /**
         * Menu slot 1 always gets 0 and 0. Slot 0 gets 1 and 1 for a pinned item (mTopSeq > 0) and
         * 0 and 2 otherwise, including when obj is null.
         */
        public void getRightMenuItemInfo(int i, Object obj, SwipRightMenuBuilder.SwipRightMenuItem[] swipRightMenuItemArr) {
            swipRightMenuItemArr[1].a = 0;
            swipRightMenuItemArr[1].b = 0;
            if ((obj == null || ((FavoriteData) obj).mTopSeq <= 0 ? 0 : 1) != 0) {
                swipRightMenuItemArr[0].a = 1;
                swipRightMenuItemArr[0].b = 1;
                return;
            }
            swipRightMenuItemArr[0].a = 0;
            swipRightMenuItemArr[0].b = 2;
        }
    }

    /**
     * Left empty because only the hide callback acts on a clicked menu button.
     */
    public void onRightIconMenuShow(View view) {
    }
}
