/*
 * Builds and tracks the row views of a favorites list, choosing a holder subclass by the
 * favorite's type, and keeps a map from favorite id to the holder currently showing it. Events
 * from elsewhere reach a single row through that map (dispatchToHolder), or through the list's
 * visible children (dispatchToVisibleHolder). A mode value set by setMode and an optional
 * selection manager together decide long-click handling, checkbox visibility and whether
 * share-session details are exposed. getView must run for a row before that row's holder can be
 * found by id, and getThumbnail shares per-resource placeholder drawables across all holders.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belbebex.R;
import com.belbebex.data.FavoriteData;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.activity.aio.SessionInfo;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.XListView;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import mqq.app.BaseActivity;

public class ItemViewFactory {
    
    private static final String TAG = "belbebex.ItemViewFactory";
    
    /**
     * Mode is a bit set: MODE_NORMAL is zero and the two flags combine, so setMode(FLAG_SELECT |
     * FLAG_SHARE, s) stores 3, both flag checks return true and isNormalMode returns false.
     */
    public static final int MODE_NORMAL = 0x00;
    public static final int FLAG_SELECT = 0x01;
    public static final int FLAG_SHARE = 0x02;
    public static boolean sEnabled = false;
    
    private BaseActivity mActivity;
    public AudioPlaybackListener mCallback = null;
    
    // 列表支持的收藏类型，下标即类型索引
    private static int[] ITEM_TYPES = new int[] {
            1, 
            2, 
            3,
            8,
            6,
            4,
            9,
            7
            };

    private int mMode;
    /**
     * Held as Object and cast to SessionInfo only inside the session getters, which read it only
     * while the share flag is set.
     */
    private Object mSessionInfo;
    public FavoriteEventHandler mSelectionManager = null;

    /**
     * 被选中的item的favId，-1表示没有。
     */
    private long mSelectedId = -1;


    public ItemViewFactory(BaseActivity activity, AudioPlaybackListener callback,
            FavoriteEventHandler selectionManager) {
        mActivity = activity;
        mMode = MODE_NORMAL;
        mSessionInfo = null;
        mSelectionManager = selectionManager;
        mCallback = callback;
    }

    /**
     * Row types not listed below, including any type missing from ITEM_TYPES, fall to
     * DefaultItemViewHolder; types 4 and 9 share the same holder class.
     */
    private BaseItemViewHolder createHolder(int type) {
        BaseItemViewHolder holder;

        switch (type) {
        case 1:
            holder = new TextItemViewHolder(mActivity, this);
            break;
        case 2:
            holder = new PicItemViewHolder(mActivity, this);
            break;
        case 3:
            holder = new FavoriteFileListItemView(mActivity, this);
            break;
        case 4:
            holder = new PttItemViewHolder(mActivity, this);
            break;
        case 9:
            holder = new PttItemViewHolder(mActivity, this);
            break;
        case 6:
            holder = new LinkItemViewHolder(mActivity, this);
            break;
        case 8:
            holder = new RichMediaViewHolder(mActivity, this);
            break;
        case 7:
            holder = new LocationItemViewHolder(mActivity, this);
            break;
        default:
            holder = new DefaultItemViewHolder(mActivity, this);
        }

        return holder;
    }

    public void setMode(int mode, Object sessionInfo) {
        mMode = mode;
        mSessionInfo = sessionInfo;
    }

    /**
     * True only when no flag bit is set, so any set flag makes the factory non-normal.
     */
    public boolean isNormalMode() {
        return mMode == MODE_NORMAL;
    }
    
    public boolean hasSelectFlag() {
        return ((mMode & FLAG_SELECT) != 0);
    }
    
    public boolean hasShareFlag() {
        return ((mMode & FLAG_SHARE) != 0);
    }
    
    public boolean isSelecting() {
    	if (mSelectionManager != null && mSelectionManager.isSelectMode()) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * prepareSelection runs before the select-mode check, so it may switch the manager into select
     * mode; once in select mode the click counts as handled and returns true even when setSelected
     * rejects the change and the box stays unchanged.
     */
    public boolean toggleSelection(View v, long id) {
    	if (mSelectionManager != null) {
    		mSelectionManager.prepareSelection();
    		if (mSelectionManager.isSelectMode()) {
    			CheckBox cb = (CheckBox)v.findViewById(R.id.favorites_item_selected);
    			boolean select = !cb.isChecked();
    			
    			// 取消或选中可能会失败，成功时才更新CheckBox
    			if (mSelectionManager.setSelected(id, select)) {
    				cb.setChecked(select);
    			}
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Each session getter yields null (or 0 for the type) unless the share flag is on and a
     * session object was passed to setMode.
     */
    public String getSessionUin() {
        return (hasShareFlag() && mSessionInfo != null) ? ((SessionInfo) mSessionInfo).uin : null;
    }
    
    public String getSessionName() {
        return (hasShareFlag() && mSessionInfo != null) ? ((SessionInfo) mSessionInfo).name : null;
    }
    
    public int getSessionType() {
        return (hasShareFlag() && mSessionInfo != null) ? ((SessionInfo) mSessionInfo).type : 0;
    }
    
    public String getSessionTitle() {
        return (hasShareFlag() && mSessionInfo != null) ? ((SessionInfo) mSessionInfo).title : null;
    }
    
    /**
     * Linear search through ITEM_TYPES; an unknown type runs off the end and returns
     * ITEM_TYPES.length (8). For example, type 6 gives index 4, while type 5 gives 8, the extra
     * slot that getTypeCount reserves.
     */
    public int indexOfType(int type) {
        int index = 0;
        for (;index < ITEM_TYPES.length; ++index) {
            if (type == ITEM_TYPES[index]) {
                break;
            }
        }
        
        return index;
    }
    
    public boolean hasSelectedId() {
    	return mSelectedId != -1;
    }
    
    public boolean isSelectedId(long favId) {
    	return mSelectedId != -1 && mSelectedId == favId;
    }
    
    public void setSelectedId(long id) {
    	mSelectedId = id;
    }
    
    /**
     * One more than the table length, so the index indexOfType returns for unknown types is still
     * a valid view type.
     */
    public int getTypeCount() {
        return ITEM_TYPES.length + 1;
    }

    /**
     * favId到持有itemView的holder的映射
     */
    private Map mItemHolders = new HashMap();

    /**
     * Reaches only holders registered by getView; if no holder is mapped to the id, the event is
     * dropped and only logged.
     */
    public void dispatchToHolder(long favId, int event, Object... params) {
        if (mItemHolders.containsKey(favId)) {
            BaseItemViewHolder holder = (BaseItemViewHolder) mItemHolders.get(favId);
            holder.handleEvent(event, params);
        } else {
            if (QLog.isColorLevel()) {
                QLog.i("belbebex", 2, "mItemHolders do not contain favId:" + favId);
            }
        }
    }

    public void dispatchToHolderMessage(long favId, int event, Message message) {
        if (mItemHolders.containsKey(favId)) {
            BaseItemViewHolder holder = (BaseItemViewHolder) mItemHolders.get(favId);
            holder.handleEvent(event, message);
        } else {
            if (QLog.isColorLevel()) {
                QLog.i("belbebex", 2, "mItemHolders do not contain favId:" + favId);
            }
        }
    }
    
    /**
     * Scans only the on-screen rows and reads holders from view tags rather than from
     * mItemHolders, so it still works when the id map is out of date.
     */
    public void dispatchToVisibleHolder(XListView listView, BaseAdapter adapter, long favId, int event, Object... params) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        // The position >= 0 check also stops the loop when the list reports no visible rows and
        // returns a negative position.
        for (int position = first; (position <= last) && (position >= 0); ++position) {
            if (position < listView.getHeaderViewsCount()) {
                continue;
            }
            
            // Header rows are skipped above, and the rest are shifted to adapter indexes; with two
            // headers, list position 5 is adapter item 3.
            FavoriteData fav = (FavoriteData) adapter.getItem(position - listView.getHeaderViewsCount());
            if ((null != fav) && (fav.getId() == favId)) {
                // getChildAt takes an index relative to the first visible row; with first = 3,
                // position 5 is child 2.
                Object tag = listView.getChildAt(position - listView.getFirstVisiblePosition()).getTag();
                BaseItemViewHolder holder = null;
                // A row tag is either the holder itself or an ItemViewTag whose itemView carries
                // the holder as its own tag.
                if (tag instanceof BaseItemViewHolder) {
                    holder = (BaseItemViewHolder) tag;
                } else if (tag instanceof ItemViewTag) {
                    ItemViewTag itemTag = (ItemViewTag) tag;
                    if (null != itemTag.itemView) {
                        holder = (BaseItemViewHolder) itemTag.itemView.getTag();
                    }
                }
                
                if (null != holder) {
                    holder.handleEvent(event, params);
                }
            }
        }
    }
    
    /**
     * Same visible-row scan as dispatchToVisibleHolder, passing one Message instead of varargs.
     */
    public void dispatchToVisibleHolderMessage(XListView listView, BaseAdapter adapter, long favId, int event, Message message) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int position = first; (position <= last) && (position >= 0); ++position) {
            if (position < listView.getHeaderViewsCount()) {
                continue;
            }
            
            FavoriteData fav = (FavoriteData) adapter.getItem(position - listView.getHeaderViewsCount());
            if ((null != fav) && (fav.getId() == favId)) {
                Object tag = listView.getChildAt(position - listView.getFirstVisiblePosition()).getTag();
                BaseItemViewHolder holder = null;
                if (tag instanceof BaseItemViewHolder) {
                    holder = (BaseItemViewHolder) tag;
                } else if (tag instanceof ItemViewTag) {
                    ItemViewTag itemTag = (ItemViewTag) tag;
                    if (null != itemTag.itemView) {
                        holder = (BaseItemViewHolder) itemTag.itemView.getTag();
                    }
                }
                
                if (null != holder) {
                    holder.handleEvent(event, message);
                }
            }
        }
    }
    
    /**
     * A fresh holder is created only when there is no view to recycle; a recycled view keeps its
     * holder, which is then rebound to fav. In both cases the holder is mapped under fav's id, so
     * later dispatches by id reach the row now on screen.
     */
    public View getView(View convertView, FavoriteData fav, ViewGroup parent) {
        if (fav == null) {
            return null;
        }

        View view = null;
        BaseItemViewHolder holder = null;
        if (convertView == null) {
            holder = createHolder(fav.mType);
            mItemHolders.put(fav.getId(), holder);
            view = holder.inflateItem(fav, parent);
        } else {
            // A recycled view must carry a BaseItemViewHolder as its tag, since the cast and
            // holder.favorite are used without checks.
            holder = (BaseItemViewHolder) convertView.getTag();
            // The recycled holder's old favId is unmapped first if it still maps to this holder,
            // so a holder stays mapped only from the favorite it now shows.
            if (mItemHolders.get(holder.favorite.getId()) == holder) {
                mItemHolders.remove(holder.favorite.getId());
            }
            mItemHolders.put(fav.getId(), holder);
            view = holder.bindView(convertView, fav);
        }
        // A holder that fails to inflate or bind yields no row, and the mode-dependent setup below
        // is skipped.
        if (view == null) {
            return null;
        }
        
        // 设置view的长按事件
        if (isNormalMode() && !isSelecting()) {
            // Long press is handled by the holder only in normal mode and outside selection;
            // otherwise any listener left on a recycled view is cleared.
            view.setOnLongClickListener(holder);
        } else {
            view.setOnLongClickListener(null);
        }
        
        // 设置CheckBox和head 
        CheckBox cb = (CheckBox)view.findViewById(R.id.favorites_item_selected);
        ImageView headView = (ImageView) view.findViewById(R.id.favorites_item_user_icon);
        // In select mode the checkbox takes the avatar's place and its state is read from the
        // manager on every bind, so recycled rows never show a stale check.
        if (mSelectionManager != null && mSelectionManager.isSelectMode()) {
        	cb.setVisibility(View.VISIBLE);
        	headView.setVisibility(View.INVISIBLE);

        	boolean status = mSelectionManager.isSelected(fav.getId());
        	cb.setChecked(status);
        } else {
        	cb.setVisibility(View.INVISIBLE);
        	headView.setVisibility(View.VISIBLE);
        }
        
        return view;
    }
    
    public BaseItemViewHolder getHolder(long favId) {
        BaseItemViewHolder holder = null;
        if (mItemHolders.containsKey(favId)) {
            holder = (BaseItemViewHolder) mItemHolders.get(favId);
        }
        return holder;
    }
    
    /**
     * Any id of zero or below clears every mapping instead of removing one.
     */
    public void removeHolder(long favId) {
        if (favId > 0) {
            mItemHolders.remove(favId);
        } else {
            mItemHolders.clear();
        }
    }
    
    /**
     * Rebinds the holder's current itemView in place without going through the adapter; a favorite
     * with no mapped holder is ignored.
     */
    public void refreshItem(FavoriteData fav) {
        if (fav == null) {
            return;
        }

        FavoriteUtil.logDevelop(TAG, "renewItemHolder|fav:" + fav.toSimpleString());

        if (mItemHolders.containsKey(fav.getId())) {
            BaseItemViewHolder holder = (BaseItemViewHolder) mItemHolders.get(fav.getId());
            if (holder != null) {
                holder.bindView(holder.itemView, fav);
            }
        }
    }

    /**
     * Placeholder drawables keyed by resource id, loaded once and reused for every thumbnail
     * request.
     */
    @SuppressLint("UseSparseArrays")
    private Map mDrawableCache = new HashMap<Integer, Drawable>();
    
    /**
     * Returns null when the url string cannot be turned into a URL; otherwise returns a drawable
     * sized to width by height that plays GIFs and shows the given loading and failure images.
     */
    public URLDrawable getThumbnail(String url, int width, int height, int loadingResId, int failedResId) {
        if (!mDrawableCache.containsKey(loadingResId)) {
            mDrawableCache.put(loadingResId, mActivity.getResources().getDrawable(loadingResId));
        }
        if (!mDrawableCache.containsKey(failedResId)) {
            mDrawableCache.put(failedResId, mActivity.getResources().getDrawable(failedResId));
        }
        
        Drawable mLoadingDrawable = (Drawable) mDrawableCache.get(loadingResId);
        Drawable mFailedDrawable = (Drawable) mDrawableCache.get(failedResId);
        
        URLDrawable drawable = null;
        URL url2 = UrlUtils.toUrl(url);
        if (url2 == null) {
            return null;
        }
        URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions.obtain();
        options.mRequestWidth = width;
        options.mRequestHeight = height;
        options.mPlayGifImage = true;
        options.mLoadingDrawable = mLoadingDrawable;
        options.mFailedDrawable = mFailedDrawable;
        drawable = URLDrawable.getDrawable(url2, options);
        // 状态2为下载失败
        if (drawable.getStatus() == 2) {
            // 下载失败时，删掉原有cache，用本次options重新创建一个。
            URLDrawable.removeMemoryCacheByUrl(url2.toString());
            // Only one retry is made; if the new request also fails, the failed drawable is still
            // returned and its status is logged.
            drawable = URLDrawable.getDrawable(url2, options);
            FavoriteUtil.logDevelop(TAG, "setThumbnailImage|drawable failed, remove cache. status=" + drawable.getStatus());
        }
        
        // 按屏幕密度显示
        drawable.setTargetDensity(mActivity.getResources().getDisplayMetrics().densityDpi);
        return drawable;
    }
}
