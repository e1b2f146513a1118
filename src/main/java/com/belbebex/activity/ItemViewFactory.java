/*
 * Builds and reuses the list row views for favorite items, picking a holder class from each item's
 * type and mapping adapter view types to slots. It keeps a map from favorite id to the holder now
 * showing that item, so later events and data updates can reach the right row without a full
 * refresh. A mode made of bit flags, plus an optional selection callback, decides whether rows
 * take long clicks or show a checkbox. In forward mode the mode parameter must be a SessionInfo,
 * which the forward getters read.
 */
package com.belbebex.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belbebex.data.FavoriteData;
import com.belbebex.file.view.FileItemViewHolder;
import com.belbebex.util.FavoriteFileUtil;
import com.belbebex.util.Util;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.activity.aio.SessionInfo;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.SwipRightMenuBuilder;
import com.tencent.widget.XListView;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import mqq.app.BaseActivity;

public class ItemViewFactory
{
  /**
   * Modes are bit flags: search and forward may be combined, and normal is only the value 0.
   */
  public static final int MODE_FLAG_FORWARD = 2;
  public static final int MODE_FLAG_NORMAL = 0;
  public static final int MODE_FLAG_SEARCH = 1;
  private static final String TAG = "belbebex.ItemViewFactory";
  /**
   * The order in this array fixes each type's view-type slot; type 5 is absent, so it shares the
   * extra slot with any other unlisted type.
   */
  private static int[] mSupportedViewTypes = { 1, 2, 3, 8, 6, 4, 9, 7 };
  public static boolean mForwarding = false;
  private BaseActivity mActivity;
  public AudioMsgPlayer.Listener mAudioMsgPlayerListener = null;
  /**
   * Loading and failure placeholders, loaded once per resource id for this factory's lifetime.
   */
  private Map<Integer, Drawable> mDrawableCache = new HashMap<>();
  /**
   * -1 means no forward is in progress.
   */
  private long mForwardProcessingId = -1L;
  /**
   * One holder per favorite id, kept current by getView as rows are recycled.
   */
  private Map<Long, BaseItemViewHolder> mItemHolders = new HashMap<>();
  public ItemClickCallback mItemClickCallback = null;
  private int mMode;
  private Object mModeParam;

  public ItemViewFactory(BaseActivity activity, AudioMsgPlayer.Listener audioListener, ItemClickCallback itemClickCallback)
  {
    this.mActivity = activity;
    this.mMode = MODE_FLAG_NORMAL;
    this.mModeParam = null;
    this.mItemClickCallback = itemClickCallback;
    this.mAudioMsgPlayerListener = audioListener;
  }

  /**
   * Types 4 and 9 both get audio holders; 8 falls out of the switch to the rich-media holder, and
   * any value not listed gets the unknown holder.
   */
  private BaseItemViewHolder newHolderInstance(int type)
  {
    switch (type)
    {
    default:
      return new UnknownItemViewHolder(this.mActivity, this);
    case 1:
      return new TextItemViewHolder(this.mActivity, this);
    case 2:
      return new PictureItemViewHolder(this.mActivity, this);
    case 3:
      return new FileItemViewHolder(this.mActivity, this);
    case 4:
      return new AudioItemViewHolder(this.mActivity, this);
    case 5:
      return new ShortVideoItemViewHolder(this.mActivity, this);
    case 6:
      return new LinkItemViewHolder(this.mActivity, this);
    case 7:
      return new LocationItemViewHolder(this.mActivity, this);
    case 9:
      return new AudioItemViewHolder(this.mActivity, this);
    case 8:
    }
    return new RichMediaViewHolder(this.mActivity, this);
  }

  /**
   * Forward getters return null, or 0 for the type, outside forward mode; in forward mode setMode
   * must have been given a SessionInfo, or the cast fails.
   */
  public String getForwardTroopUin()
  {
    if ((isForwardMode()) && (this.mModeParam != null))
      return ((SessionInfo)this.mModeParam).troopUin;
    return null;
  }

  public String getForwardUin()
  {
    if ((isForwardMode()) && (this.mModeParam != null))
      return ((SessionInfo)this.mModeParam).curFriendUin;
    return null;
  }

  public String getForwardUinName()
  {
    if ((isForwardMode()) && (this.mModeParam != null))
      return ((SessionInfo)this.mModeParam).curFriendNick;
    return null;
  }

  public int getForwardType()
  {
    if ((isForwardMode()) && (this.mModeParam != null))
      return ((SessionInfo)this.mModeParam).curType;
    return 0;
  }

  public BaseItemViewHolder getItemViewHolder(long favId)
  {
    return this.mItemHolders.get(Long.valueOf(favId));
  }

  /**
   * Returns null when the path yields no URL; placeholders come from the cache, so each resource
   * is decoded at most once.
   */
  public URLDrawable getURLDrawable(String path, int reqWidth, int reqHeight, int loadingResId, int failedResId)
  {
    if (!this.mDrawableCache.containsKey(Integer.valueOf(loadingResId)))
      this.mDrawableCache.put(Integer.valueOf(loadingResId), this.mActivity.getResources().getDrawable(loadingResId));
    if (!this.mDrawableCache.containsKey(Integer.valueOf(failedResId)))
      this.mDrawableCache.put(Integer.valueOf(failedResId), this.mActivity.getResources().getDrawable(failedResId));
    Drawable loadingDrawable = this.mDrawableCache.get(Integer.valueOf(loadingResId));
    Drawable failedDrawable = this.mDrawableCache.get(Integer.valueOf(failedResId));
    URL url = FavoriteFileUtil.newImageURL(path);
    if (url == null)
      return null;
    URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions.a();
    options.a = reqWidth;
    options.b = reqHeight;
    options.f = true;
    options.d = loadingDrawable;
    options.e = failedDrawable;
    URLDrawable drawable = URLDrawable.a(url, options);
    // a failed drawable is dropped from the cache and loaded again
    if (drawable.l() == 2)
    {
      URLDrawable.a(url.toString());
      drawable = URLDrawable.a(url, options);
      Util.devLog("belbebex.ItemViewFactory", "setThumbnailImage|drawable failed, remove cache. status=" + drawable.l());
    }
    drawable.a(this.mActivity.getResources().getDisplayMetrics().densityDpi);
    return drawable;
  }

  /**
   * For a recycled row the holder's old id entry is removed only if it still points at this
   * holder, since another row may now own that id. Example: a holder showing fav 10 is reused for
   * fav 20, so the entry for 10 is dropped and 20 maps to the holder.
   */
  public View getView(View convertView, FavoriteData data, ViewGroup parent)
  {
    if (data == null)
      return null;
    BaseItemViewHolder holder;
    View itemView;
    if (convertView == null)
    {
      holder = newHolderInstance(data.mType);
      this.mItemHolders.put(Long.valueOf(data.getId()), holder);
      itemView = holder.createView(data, parent);
    }
    else
    {
      // The recycled view's tag must be a BaseItemViewHolder that already has data.
      holder = (BaseItemViewHolder)convertView.getTag();
      if (this.mItemHolders.get(Long.valueOf(holder.mData.getId())) == holder)
        this.mItemHolders.remove(Long.valueOf(holder.mData.getId()));
      this.mItemHolders.put(Long.valueOf(data.getId()), holder);
      itemView = holder.renewView(convertView, data);
    }
    if (itemView == null)
      return null;
    // Long clicks work only in plain normal mode with selection turned off.
    if ((isNormalMode()) && (!isSelectedMode()))
      itemView.setOnLongClickListener(holder);
    else
      itemView.setOnLongClickListener(null);
    CheckBox checkBox = (CheckBox)itemView.findViewById(2131233418);
    ImageView indicatorView = (ImageView)itemView.findViewById(2131233426);
    // In selection mode the checkbox replaces the indicator, and its state comes from the
    // callback.
    if ((this.mItemClickCallback != null) && (this.mItemClickCallback.isEnableSelected()))
    {
      checkBox.setVisibility(View.VISIBLE);
      indicatorView.setVisibility(View.INVISIBLE);
      checkBox.setChecked(this.mItemClickCallback.isSelected(data.getId()));
    }
    else
    {
      checkBox.setVisibility(View.INVISIBLE);
      indicatorView.setVisibility(View.VISIBLE);
    }
    return itemView;
  }

  /**
   * Linear search for the type's index. Example: type 8 gives 3, while type 5 is not found and
   * gives 8, the extra slot that getViewTypeCount counts as its ninth.
   */
  public int getViewType(int type)
  {
    // unsupported types map to the last slot
    int index;
    for (index = 0; (index < mSupportedViewTypes.length) && (type != mSupportedViewTypes[index]); index++);
    return index;
  }

  public int getViewTypeCount()
  {
    return 1 + mSupportedViewTypes.length;
  }

  /**
   * A non-positive id clears every mapping.
   */
  public void invalidate(long favId)
  {
    if (favId > 0L)
      this.mItemHolders.remove(Long.valueOf(favId));
    else
      this.mItemHolders.clear();
  }

  public boolean isForwardMode()
  {
    return (MODE_FLAG_FORWARD & this.mMode) != 0;
  }

  public boolean isForwardProcessing()
  {
    return this.mForwardProcessingId != -1L;
  }

  public boolean isForwardProcessing(long favId)
  {
    return (this.mForwardProcessingId != -1L) && (this.mForwardProcessingId == favId);
  }

  public boolean isNormalMode()
  {
    return this.mMode == MODE_FLAG_NORMAL;
  }

  public boolean isSearchMode()
  {
    return (MODE_FLAG_SEARCH & this.mMode) != 0;
  }

  public boolean isSelectedMode()
  {
    return (this.mItemClickCallback != null) && (this.mItemClickCallback.isEnableSelected());
  }

  /**
   * onItemClick runs on every click while a callback exists, and its result is ignored. In
   * selection mode the checkbox flips only if onItemSelected accepts, and the click counts as
   * consumed either way.
   */
  public boolean onItemClicked(View view, long favId)
  {
    if (this.mItemClickCallback != null)
    {
      this.mItemClickCallback.onItemClick();
      if (this.mItemClickCallback.isEnableSelected())
      {
        CheckBox checkBox = (CheckBox)view.findViewById(2131233418);
        boolean checked = checkBox.isChecked();
        if (this.mItemClickCallback.onItemSelected(favId, !checked))
          checkBox.setChecked(!checked);
        return true;
      }
    }
    return false;
  }

  /**
   * Reaches the holder only through the id map; untracked ids are just logged.
   */
  @Deprecated
  public void onFavoriteEvent(long favId, int eventType, Object... args)
  {
    if (this.mItemHolders.containsKey(Long.valueOf(favId)))
    {
      BaseItemViewHolder holder = this.mItemHolders.get(Long.valueOf(favId));
      holder.onFavoriteEvent(eventType, args);
    }
    else if (QLog.isColorLevel())
    {
      QLog.i("belbebex", 2, "mItemHolders do not contain favId:" + favId);
    }
  }

  public void onFavoriteEvent(long favId, int eventType, Message message)
  {
    if (this.mItemHolders.containsKey(Long.valueOf(favId)))
    {
      BaseItemViewHolder holder = this.mItemHolders.get(Long.valueOf(favId));
      holder.onFavoriteEvent(eventType, message);
    }
    else if (QLog.isColorLevel())
    {
      QLog.i("belbebex", 2, "mItemHolders do not contain favId:" + favId);
    }
  }

  /**
   * Scans the visible rows and skips headers. Example: first visible 3, one header, position 5
   * reads adapter item 4 and child 2. Swipe rows keep the item holder on their left view's tag,
   * and every matching row gets the event.
   */
  public void onFavoriteEvent(XListView listView, BaseAdapter adapter, long favId, int eventType, Object... args)
  {
    for (int position = listView.getFirstVisiblePosition(); (position <= listView.getLastVisiblePosition()) && (position >= 0); position++)
    {
      if (position < listView.getHeaderViewsCount())
        continue;
      FavoriteData item = (FavoriteData)adapter.getItem(position - listView.getHeaderViewsCount());
      if ((item == null) || (item.getId() != favId))
        continue;
      View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
      BaseItemViewHolder holder = null;
      Object tag = child.getTag();
      if (tag instanceof BaseItemViewHolder)
      {
        holder = (BaseItemViewHolder)tag;
      }
      else if (tag instanceof SwipRightMenuBuilder.SwipItemBaseHolder)
      {
        SwipRightMenuBuilder.SwipItemBaseHolder swipHolder = (SwipRightMenuBuilder.SwipItemBaseHolder)tag;
        if (swipHolder.leftView != null)
          holder = (BaseItemViewHolder)swipHolder.leftView.getTag();
      }
      if (holder != null)
        holder.onFavoriteEvent(eventType, args);
    }
  }

  /**
   * Same scan as the varargs version, passing a Message instead.
   */
  public void onFavoriteEvent(XListView listView, BaseAdapter adapter, long favId, int eventType, Message message)
  {
    for (int position = listView.getFirstVisiblePosition(); (position <= listView.getLastVisiblePosition()) && (position >= 0); position++)
    {
      if (position < listView.getHeaderViewsCount())
        continue;
      FavoriteData item = (FavoriteData)adapter.getItem(position - listView.getHeaderViewsCount());
      if ((item == null) || (item.getId() != favId))
        continue;
      View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
      BaseItemViewHolder holder = null;
      Object tag = child.getTag();
      if (tag instanceof BaseItemViewHolder)
      {
        holder = (BaseItemViewHolder)tag;
      }
      else if (tag instanceof SwipRightMenuBuilder.SwipItemBaseHolder)
      {
        SwipRightMenuBuilder.SwipItemBaseHolder swipHolder = (SwipRightMenuBuilder.SwipItemBaseHolder)tag;
        if (swipHolder.leftView != null)
          holder = (BaseItemViewHolder)swipHolder.leftView.getTag();
      }
      if (holder != null)
        holder.onFavoriteEvent(eventType, message);
    }
  }

  /**
   * Rebinds the tracked holder in place with fresh data, reusing its hosting view; ids with no
   * tracked holder are left alone.
   */
  public void renewItemHolder(FavoriteData data)
  {
    if (data == null)
      return;
    Util.devLog("belbebex.ItemViewFactory", "renewItemHolder|fav:" + data.toSimpleString());
    if (this.mItemHolders.containsKey(Long.valueOf(data.getId())))
    {
      BaseItemViewHolder holder = this.mItemHolders.get(Long.valueOf(data.getId()));
      if (holder != null)
        holder.renewView(holder.mHostingView, data);
    }
  }

  /**
   * Passing -1 clears the in-progress state.
   */
  public void setForwardProcessing(long favId)
  {
    this.mForwardProcessingId = favId;
  }

  /**
   * Replaces mode and parameter together; for forward mode the parameter must be a SessionInfo.
   */
  public void setMode(int mode, Object modeParam)
  {
    this.mMode = mode;
    this.mModeParam = modeParam;
  }

  /**
   * isEnableSelected switches rows to checkbox mode; onItemSelected returns whether the checkbox
   * should flip.
   */
  public interface ItemClickCallback
  {
    public abstract boolean isEnableSelected();

    public abstract boolean isSelected(long favId);

    public abstract boolean onItemClick();

    public abstract boolean onItemSelected(long favId, boolean selected);
  }
}
