/*
 * Shows favorites as picture grids under section headers in a pinned-header expandable list. The
 * list constructor and refreshData both run loadData, whose background job builds GridPicInfo
 * items, sorts and groups them via groupByTitle, and posts the map to the UI thread to refill
 * groupedPics and call refresh. The list, adapter and footer exist only after initViews;
 * updateViews then toggles the footer, notifies the adapter and expands new groups. Inner-class
 * listeners route clicks and scrolling back into selection, opening and load-more.
 */
package com.belbebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.activity.ItemViewFactory;
import com.belbebex.activity.ShortVideoItemViewHolder;
import com.belbebex.adapter.QfavGridExpandableListAdapter;
import com.belbebex.adapter.QfavListSelectCache;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.GridPicInfo;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.Util;
import com.tencent.mobileqq.activity.contacts.base.HeaderScrollHelper;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.app.ThreadManagerV2;
import com.tencent.mobileqq.filemanager.util.QfileTimeUtils;
import com.tencent.mobileqq.filemanager.widget.QfilePinnedHeaderExpandableListView;
import com.tencent.mobileqq.filemanager.widget.ViewerMoreRelativeLayout;
import com.tencent.mobileqq.widget.ScrollerRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QfavBaseTabView
  extends RelativeLayout
  implements IBaseTabViewEvent, HeaderScrollHelper.ScrollableContainer
{
  public FavoritesListActivity activity;
  protected QfavGridExpandableListAdapter adapter = null;
  /**
   * It is -1 until the list constructor sets it; buildGridPicInfo filters through
   * Util.isImageFavorite when it is 1 and builds video previews when it is 9.
   */
  int category = -1;
  View contentView;
  ScrollerRunnable scrollerRunnable;
  /**
   * True until the first background result is applied, which then calls setSelect(0); initListView
   * sets it back to true.
   */
  boolean firstLoad = true;
  boolean enableDelete;
  boolean ready = true;
  public ViewerMoreRelativeLayout footerLayout;
  public View.OnClickListener moreClickListener = new QfavBaseTabView$1(this);
  protected boolean expandGroupEnabled = true;
  protected int currentIndex = -1;
  protected QfavAppInterface app;
  LayoutInflater inflater = null;
  protected QfilePinnedHeaderExpandableListView listView;
  /**
   * Maps each section title to its pictures in sorted order. The adapter is built on this
   * instance, so updates refill the map rather than replace it.
   */
  LinkedHashMap<String, List<GridPicInfo>> groupedPics = null;
  Comparator<GridPicInfo> picComparator = new QfavBaseTabView$2(this);
  protected Runnable loadTask = null;
  public ItemViewFactory itemViewFactory = null;
  /**
   * Groups below this index were already expanded by expandAllGroups, so the next call resumes
   * from here.
   */
  private int expandedGroupCount = 0;
  private View.OnClickListener picSelectListener = new QfavBaseTabView$3(this);
  private View.OnClickListener picClickListener = new QfavBaseTabView$4(this);
  
  static Map access$600(QfavBaseTabView paramQfavBaseTabView, ArrayList paramArrayList)
  {
    return paramQfavBaseTabView.groupByTitle(paramArrayList);
  }
  
  public QfavBaseTabView(Context paramContext)
  {
    this(paramContext, null);
  }
  
  public QfavBaseTabView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }
  
  public QfavBaseTabView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    // The context must be a FavoritesListActivity or this cast throws ClassCastException; app
    // comes from that activity.
    this.activity = ((FavoritesListActivity)paramContext);
    this.app = this.activity.appInterface;
    this.groupedPics = new LinkedHashMap();
    this.itemViewFactory = new ItemViewFactory(getActivity(), null, null);
  }
  
  public QfavBaseTabView(Context paramContext, List<FavoriteData> paramList, int paramInt)
  {
    this(paramContext);
    // Category is set before loadData because the background job reads it in buildGridPicInfo.
    this.category = paramInt;
    loadData(paramList);
  }
  
  // Sorts the pictures and groups them by their section title, dropping empty groups.
  private Map<String, List<GridPicInfo>> groupByTitle(ArrayList<GridPicInfo> paramArrayList)
  {
    LinkedHashMap<String, List<GridPicInfo>> localLinkedHashMap = new LinkedHashMap();
    // Sorting first makes group order follow each title's first picture, and the LinkedHashMap
    // keeps that order. Example: sorted pictures titled A, B, A give A=[first, third], then
    // B=[second].
    Collections.sort(paramArrayList, this.picComparator);
    for (GridPicInfo localGridPicInfo : paramArrayList)
    {
      String str = localGridPicInfo.extra;
      if (!localLinkedHashMap.containsKey(str)) {
        localLinkedHashMap.put(str, new ArrayList());
      }
      localLinkedHashMap.get(str).add(localGridPicInfo);
    }
    Iterator<String> localIterator = localLinkedHashMap.keySet().iterator();
    while (localIterator.hasNext()) {
      if (localLinkedHashMap.get(localIterator.next()).size() == 0) {
        localIterator.remove();
      }
    }
    return localLinkedHashMap;
  }
  
  private void initListView()
  {
    this.listView = ((QfilePinnedHeaderExpandableListView)findViewById(2131433454));
    this.scrollerRunnable = new ScrollerRunnable(this.listView);
    this.listView.setSelection(0);
    this.listView.setFocusable(false);
    // Resetting the flag makes the next applied load expand group 0 again.
    this.firstLoad = true;
  }
  
  private void initFooter()
  {
    // Any failure is only printed, which can leave footerLayout unset or unattached;
    // setFooterVisible and updateViews both null-check it.
    try
    {
      this.footerLayout = new ViewerMoreRelativeLayout(getActivity());
      this.footerLayout.setOnClickListener(this.moreClickListener);
      // The footer starts hidden; updateViews shows it once groupedPics has a group.
      this.footerLayout.setGone();
      this.listView.addFooterView(this.footerLayout);
      this.listView.setOnScrollToButtomListener(new QfavBaseTabView$8(this));
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  private void loadData(List<FavoriteData> paramList)
  {
    cancelPendingLoad();
    cancelPendingLoad();
    // The job runs on a worker thread and returns its result through runOnUiThread2, so the new
    // map is applied on the UI thread.
    this.loadTask = new QfavBaseTabView$5(this, paramList);
    ThreadManagerV2.excute(this.loadTask, 64, null, true);
  }
  
  /**
   * Rebuilds one picture after its favorite changed, keeping its group and position; the search
   * stops at the first matching fileId. A missing favorite or a null picture list leaves the entry
   * unchanged. When buildGridPicInfo returns null (for example, for an empty picture list), the
   * entry is removed and its group stays, even if empty.
   */
  public void refreshItem(long paramLong)
  {
    FavoriteData localFavoriteData = this.app.getFavoriteService().getFavoriteData(paramLong, false);
    Iterator<String> localIterator = this.groupedPics.keySet().iterator();
    int k = 0;
    while ((localIterator.hasNext()) && (k == 0))
    {
      String str = localIterator.next();
      List<GridPicInfo> localList = this.groupedPics.get(str);
      for (int i1 = 0; i1 < localList.size(); i1++)
      {
        if (localList.get(i1).fileId == paramLong)
        {
          List<VelneliaCommonMessage.PicInfo> localPicInfoList = localFavoriteData != null ? localFavoriteData.getPicInfoList() : null;
          if ((localPicInfoList != null) && (localList.size() != 0))
          {
            GridPicInfo localGridPicInfo = buildGridPicInfo(localFavoriteData, localPicInfoList, null);
            localList.remove(i1);
            if (localGridPicInfo != null) {
              localList.add(i1, localGridPicInfo);
            }
            if (this.adapter != null) {
              this.adapter.notifyDataSetChanged();
            }
          }
          k = 1;
          break;
        }
      }
    }
  }
  
  /**
   * Fills a GridPicInfo from the favorite's first picture, reusing the third argument when it is
   * non-null. Returns null for a null favorite, a null or empty picture list, or category 1 with
   * Util.isImageFavorite false.
   */
  public GridPicInfo buildGridPicInfo(FavoriteData paramFavoriteData, List<VelneliaCommonMessage.PicInfo> paramList, GridPicInfo paramGridPicInfo)
  {
    if ((paramFavoriteData == null) || (paramList == null) || (paramList.size() == 0)) {
      return null;
    }
    VelneliaCommonMessage.PicInfo localPicInfo = paramList.get(0);
    int k = this.category;
    int i1 = 1;
    if ((k == 1) && (!Util.isImageFavorite(paramFavoriteData))) {
      return null;
    }
    if (paramGridPicInfo == null) {
      paramGridPicInfo = new GridPicInfo();
    }
    paramGridPicInfo.fileId = paramFavoriteData.getId();
    // Sort keys are mapped for picComparator: expireTime takes the modify time and modifyTime the
    // top sequence; position holds the status and orientation holds the picture count.
    paramGridPicInfo.expireTime = paramFavoriteData.mModifyTime;
    paramGridPicInfo.modifyTime = paramFavoriteData.mTopSeq;
    paramGridPicInfo.position = paramFavoriteData.mStatus;
    paramGridPicInfo.fileKey = localPicInfo.pic_id.get();
    paramGridPicInfo.width = localPicInfo.width.get();
    paramGridPicInfo.height = localPicInfo.height.get();
    paramGridPicInfo.orientation = paramList.size();
    // For category 9, status is 100 when Util.isVideoReady is true and 1 otherwise, and path is
    // the video preview; other categories take the picture path from getPicPath.
    if (this.category == 9)
    {
      k = i1;
      if (Util.isVideoReady(paramFavoriteData)) {
        k = 100;
      }
      paramGridPicInfo.status = k;
      VelneliaCommonMessage.PicInfo localPreviewPicInfo = (VelneliaCommonMessage.PicInfo)paramFavoriteData.getCollectionSummary().video_summary.preview_pic_info.get();
      paramGridPicInfo.path = this.app.getFavoriteService().getVideoPreviewPath(paramFavoriteData, localPreviewPicInfo, 0, false, true);
    }
    else
    {
      paramGridPicInfo.path = this.app.getFavoriteService().getPicPath(paramFavoriteData, localPicInfo, 140);
    }
    String str;
    // Favorites with a non-zero mTopSeq share one resource-string title and so fall into one
    // group; the rest are grouped by the QfileTimeUtils title for their modify time.
    if (paramFavoriteData.mTopSeq != 0L) {
      str = getActivity().getString(2131888103);
    } else {
      str = QfileTimeUtils.getTimeGroupTitle(paramFavoriteData.mModifyTime);
    }
    paramGridPicInfo.extra = str;
    return paramGridPicInfo;
  }
  
  /**
   * Favorites with mType 5 also pass the event to the ShortVideoItemViewHolder that
   * itemViewFactory holds for that id, if there is one.
   */
  public void onItemEvent(int paramInt, long paramLong, Object... paramVarArgs)
  {
    FavoriteData localFavoriteData = this.app.getFavoriteService().getFavoriteData(paramLong, false);
    if ((this.itemViewFactory != null) && (localFavoriteData != null) && (localFavoriteData.mType == 5))
    {
      ShortVideoItemViewHolder localShortVideoItemViewHolder = (ShortVideoItemViewHolder)this.itemViewFactory.getViewHolder(paramLong);
      if (localShortVideoItemViewHolder != null) {
        localShortVideoItemViewHolder.handleEvent(paramInt, paramVarArgs);
      }
    }
    // Event 3 refreshes the item only when its first argument is true; event 15 always does.
    if (paramInt != 3)
    {
      if (paramInt == 15) {
        refreshItem(paramLong);
      }
    }
    else if (((Boolean)paramVarArgs[0]).booleanValue()) {
      refreshItem(paramLong);
    }
  }
  
  /**
   * Opens a favorite by building its item view through itemViewFactory and clicking a child of it,
   * which reuses that view's own click handling.
   */
  public void openItem(long paramLong)
  {
    if (this.itemViewFactory != null)
    {
      FavoriteData localFavoriteData = this.app.getFavoriteService().getFavoriteData(paramLong, false);
      this.itemViewFactory.getItemView(null, localFavoriteData, null).findViewById(2131433141).performClick();
    }
  }
  
  protected void setEnableDelete(boolean paramBoolean)
  {
    this.enableDelete = paramBoolean;
  }
  
  public void cancelPendingLoad()
  {
    // Removes the queued job from the file-thread handler and forgets it; a job already running
    // still finishes and posts its result.
    if (this.loadTask != null)
    {
      ThreadManager.getFileThreadHandler().removeCallbacks(this.loadTask);
      this.loadTask = null;
    }
  }
  
  public int getCategory()
  {
    return this.category;
  }
  
  protected FavoritesListActivity getActivity()
  {
    return this.activity;
  }
  
  protected void setContentView(int paramInt)
  {
    this.contentView = ((LayoutInflater)this.activity.getSystemService("layout_inflater")).inflate(paramInt, null);
    this.contentView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    addView(this.contentView);
  }
  
  public View getScrollView()
  {
    return this.listView;
  }
  
  public View getScrollableView()
  {
    return null;
  }
  
  /**
   * Must run before any data shows. It inflates the layout, then builds the list, the adapter over
   * groupedPics with the select and click listeners, and the footer, in that order because
   * initFooter attaches to listView.
   */
  public void initViews()
  {
    setContentView(2131627391);
    this.inflater = LayoutInflater.from(getActivity());
    initListView();
    this.adapter = new QfavGridExpandableListAdapter(getActivity(), this.app, this.groupedPics, null, this.picSelectListener, this.picClickListener, null, null);
    this.adapter.setListView(this.listView);
    initFooter();
    int k = 0;
    if ((this.adapter instanceof QfavGridExpandableListAdapter))
    {
      this.listView.setSelector(2131169003);
      this.listView.setAdapter(this.adapter);
      this.listView.setTranscriptMode(0);
      this.listView.setWhetherImageTab(true);
      this.listView.setGridSize(this.adapter.getCellStride());
      // All current groups are expanded here without updating expandedGroupCount, so the next
      // expandAllGroups starts again from 0.
      while (k < this.adapter.getGroupCount())
      {
        this.listView.expandGroup(k);
        k += 1;
      }
    }
    else
    {
      this.listView.setSelector(2131169003);
      this.listView.setAdapter(this.adapter);
      this.listView.setTranscriptMode(0);
      this.listView.setWhetherImageTab(false);
      while (k < this.adapter.getGroupCount())
      {
        this.listView.expandGroup(k);
        k += 1;
      }
    }
  }
  
  protected void onDataUpdated() {}
  
  protected void onLoadMore()
  {
    FavoritesListActivity localFavoritesListActivity = this.activity;
    if (localFavoritesListActivity != null) {
      localFavoritesListActivity.loadMore();
    }
  }
  
  public void refresh()
  {
    updateViews();
  }
  
  public void resetSelection()
  {
    QfavListSelectCache.clear();
    updateViews();
  }
  
  public void refreshData(List<FavoriteData> paramList)
  {
    loadData(paramList);
    // The activity is told right away, before the background load has applied its result.
    this.activity.onTabDataChanged();
  }
  
  protected void runOnUiThread2(Runnable paramRunnable)
  {
    getActivity().runOnUiThread(paramRunnable);
  }
  
  public void setExpandGroup(boolean paramBoolean)
  {
    this.expandGroupEnabled = paramBoolean;
  }
  
  public void setFooterVisible(boolean paramBoolean1, boolean paramBoolean2)
  {
    if (this.footerLayout == null) {
      return;
    }
    if (paramBoolean1) {
      this.footerLayout.setVisibility(0);
    } else {
      this.footerLayout.setVisibility(8);
    }
  }
  
  public void setSelect(int paramInt)
  {
    // Indexes not below the current group count are ignored; the expansion itself is posted to the
    // UI thread.
    if (this.adapter.getGroupCount() <= paramInt) {
      return;
    }
    runOnUiThread2(new QfavBaseTabView$7(this, paramInt));
  }
  
  protected void updateViews()
  {
    Object localObject = this.groupedPics;
    if ((localObject != null) && (((LinkedHashMap)localObject).size() != 0))
    {
      localObject = this.footerLayout;
      if (localObject != null) {
        ((ViewerMoreRelativeLayout)localObject).setVisible();
      }
    }
    else
    {
      localObject = this.footerLayout;
      if (localObject != null) {
        ((ViewerMoreRelativeLayout)localObject).setGone();
      }
    }
    localObject = this.adapter;
    if (localObject != null)
    {
      ((QfavGridExpandableListAdapter)localObject).notifyDataSetChanged();
      // Expansion follows notifyDataSetChanged, so the adapter's group count already includes the
      // new data.
      expandAllGroups();
    }
    // Subclass hook that runs after every update, whether or not an adapter exists.
    onDataUpdated();
  }
  
  public void expandAllGroups()
  {
    // Expands groups from the recorded count up to the adapter's count, then records the new
    // count. Example: with 3 recorded and 5 groups now, only groups 3 and 4 expand.
    int k = this.expandedGroupCount;
    while (k < this.adapter.getGroupCount())
    {
      this.listView.expandGroup(k);
      k += 1;
    }
    this.expandedGroupCount = this.adapter.getGroupCount();
  }
}
