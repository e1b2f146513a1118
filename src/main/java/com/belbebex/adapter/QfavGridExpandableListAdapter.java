/*
 * Backs an expandable list whose groups are the keys of a LinkedHashMap, in insertion order, and
 * whose children are rows of four square picture cells. getChildView hands each row to getRowView,
 * which fills it with cells from getItemView, reusing cell views kept in the row's tag. Each cell
 * shows a thumbnail when the local file exists, a selection box in select mode from
 * QfavListSelectCache, an upload spinner or re-upload button from the favorite service, a type
 * icon and a picture count. The re-upload button opens an action sheet handled in onClick.
 */
package com.belbebex.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.GridPicInfo;
import com.belbebex.data.QfavCustomData;
import com.tencent.mobileqq.filemanager.activity.adapter.QfileBaseExpandableListAdapter;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.filemanager.widget.AsyncImageView;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheetHelper;

import cooperation.belbebex.QfavUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class QfavGridExpandableListAdapter extends QfileBaseExpandableListAdapter
  implements View.OnClickListener
{
  /**
   * Cell side in pixels; the constructor replaces the 50 default.
   */
  protected int cellSize = 50;
  private float density = 0.0F;
  private LinkedHashMap<String, List<GridPicInfo>> groups = new LinkedHashMap();
  protected FavoritesListActivity activity;
  QfavAppInterface appInterface;
  protected Context context;
  private View.OnClickListener groupClickListener;
  private View.OnClickListener imageClickListener;
  private View.OnLongClickListener imageLongClickListener;
  protected LayoutInflater inflater;
  private View.OnClickListener moreClickListener;
  private View.OnClickListener selectClickListener;
  /**
   * 2dp in pixels, e.g. 6 at density 3.
   */
  private int spacing = 0;

  /**
   * data must be a LinkedHashMap of group name to picture list; the adapter holds that same map,
   * so the caller's later changes show after notifyDataSetChanged.
   */
  public QfavGridExpandableListAdapter(FavoritesListActivity activity, QfavAppInterface appInterface, Object data, View.OnClickListener groupClickListener, View.OnClickListener selectClickListener, View.OnClickListener imageClickListener, View.OnLongClickListener imageLongClickListener, View.OnClickListener moreClickListener)
  {
    super(activity, data);
    this.context = activity;
    this.appInterface = appInterface;
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
    this.groups = ((LinkedHashMap)data);
    this.groupClickListener = groupClickListener;
    this.imageClickListener = imageClickListener;
    this.selectClickListener = selectClickListener;
    this.imageLongClickListener = imageLongClickListener;
    this.moreClickListener = moreClickListener;
    this.density = this.context.getResources().getDisplayMetrics().density;
    this.spacing = ((int)(2.0F * this.density));
    this.cellSize = computeCellSize(getColumnsPerRow());
  }

  /**
   * Screen width minus the gaps between columns, split evenly with integer division. At width
   * 1080, density 3 and 4 columns: 1080 - 3*6 = 1062, and 1062 / 4 = 265 pixels.
   */
  private int computeCellSize(int columns)
  {
    DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
    return (int)(metrics.widthPixels - metrics.density * (2 * (columns - 1))) / columns;
  }

  /**
   * Row r holds pictures 4r to 4r+3 and ends at the first index past the group's list, so a last
   * row may hold fewer cells. Each slot's previous view is passed back to getItemView for reuse.
   */
  private View getRowView(int groupPosition, int rowPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    LinearLayout rowLayout = (LinearLayout)convertView;
    if (rowLayout == null)
      rowLayout = createRowLayout(parent);
    // Reused cells are detached first because they are added again below and a view can't have two
    // parents.
    rowLayout.removeAllViews();
    GridGroupHolder rowHolder = (GridGroupHolder)rowLayout.getTag();
    int start = 4 * rowPosition;
    for (int j = 0; j < 4; j++)
    {
      View itemView = getItemView(groupPosition, start + j, isLastChild, rowHolder.cells[j], parent);
      if (itemView == null)
        return rowLayout;
      rowHolder.cells[j] = itemView;
      // Cells become cellSize squares with spacing above and left of all but the first, so four
      // cells and three gaps fill the width computeCellSize divided.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)itemView.getLayoutParams();
      if (layoutParams == null)
        layoutParams = new LinearLayout.LayoutParams(this.cellSize, this.cellSize);
      layoutParams.width = this.cellSize;
      layoutParams.height = this.cellSize;
      if (j != 0)
        layoutParams.leftMargin = this.spacing;
      layoutParams.topMargin = this.spacing;
      itemView.setLayoutParams(layoutParams);
      rowLayout.addView(itemView);
    }
    return rowLayout;
  }

  /**
   * The row isn't clickable so taps reach the cells; its tag carries the holder getRowView reuses
   * cells from.
   */
  private LinearLayout createRowLayout(ViewGroup parent)
  {
    LinearLayout rowLayout = new LinearLayout(this.context);
    rowLayout.setOrientation(0);
    rowLayout.setClickable(false);
    rowLayout.setLongClickable(false);
    rowLayout.setTag(new GridGroupHolder());
    return rowLayout;
  }

  /**
   * Walks keys in insertion order to the groupPosition-th group, so lookup is linear in group
   * count. Null past the end of that list or for an out-of-range group; getRowView treats null as
   * end of row.
   */
  public Object getChild(int groupPosition, int childPosition)
  {
    int i = 0;
    for (String key : this.groups.keySet())
    {
      if (i == groupPosition)
      {
        List<GridPicInfo> list = this.groups.get(key);
        if (childPosition >= list.size())
          return null;
        return list.get(childPosition);
      }
      i++;
    }
    return null;
  }

  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    return getRowView(groupPosition, childPosition, isLastChild, convertView, parent);
  }

  /**
   * size / 4 + 1 rows by integer division, e.g. 5 pictures give 2 rows and 9 give 3; an unknown
   * group gives 0.
   */
  public int getChildrenCount(int groupPosition)
  {
    int i = 0;
    for (String key : this.groups.keySet())
    {
      if (i == groupPosition)
        return this.groups.get(key).size() / 4 + 1;
      i++;
    }
    return 0;
  }

  /**
   * Positions serve as ids, so an id doesn't follow an item that moves.
   */
  public long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }

  /**
   * Only sizes cells through computeCellSize; getRowView and getChildrenCount group by a literal
   * 4, so changing this alone alters cell width but not cells per row.
   */
  protected int getColumnsPerRow()
  {
    return 4;
  }

  /**
   * One cell's start to the next, e.g. 265 + 6 = 271 pixels.
   */
  public int getCellStride()
  {
    return this.cellSize + this.spacing;
  }

  public Object getGroup(int groupPosition)
  {
    int i = 0;
    for (String key : this.groups.keySet())
    {
      if (i == groupPosition)
        return key;
      i++;
    }
    return null;
  }

  public int getGroupCount()
  {
    LinkedHashMap<String, List<GridPicInfo>> groups = this.groups;
    return groups != null ? groups.keySet().size() : 0;
  }

  public long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  /**
   * Null for an index past the group's pictures. Otherwise binds the picture into a new or reused
   * view and resets every visual state, since a reused view still shows its last picture. An
   * exception while binding is logged and the view returned as far as it got.
   */
  protected View getItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    Object child = getChild(groupPosition, childPosition);
    GridPicInfo info;
    if (child != null)
      info = (GridPicInfo)child;
    else
      info = null;
    if (info == null)
      return null;
    try
    {
      ImageHolder holder;
      if (convertView == null)
      {
        convertView = this.inflater.inflate(2131627361, null);
        holder = new ImageHolder();
        holder.image = ((AsyncImageView)convertView.findViewById(2131436478));
        holder.selectBox = ((ImageView)convertView.findViewById(2131436503));
        holder.actionButton = ((ImageView)convertView.findViewById(2131436498));
        holder.statusIcon = ((ImageView)convertView.findViewById(2131451557));
        holder.countText = ((TextView)convertView.findViewById(2131450197));
        holder.selectBox.setOnClickListener(this.selectClickListener);
        holder.image.setTag(holder);
        // Tags on the image and select box let their click listeners find the picture and its
        // position.
        holder.selectBox.setTag(holder);
        holder.image.setOnClickListener(this.imageClickListener);
        convertView.setTag(holder);
      }
      else
      {
        holder = (ImageHolder)convertView.getTag();
      }
      holder.picInfo = info;
      holder.childIndex = childPosition;
      holder.groupIndex = groupPosition;
      holder.image.setAdjustViewBounds(false);
      holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
      holder.image.setDefaultImage(2130850929);
      holder.image.setAsyncClipSize(this.cellSize, this.cellSize);
      // 0: not checked yet, 1: local file can be shown
      if (info.state == 0)
        info.state = FileUtil.isLocalFileAvailable(info.path) ? (byte)1 : (byte)0;
      // A missing file leaves state at 0, so the disk check repeats on each bind until the file
      // appears.
      if (info.state == 1)
        holder.image.setAsyncImage(info.path);
      // A selected cell is highlighted and loses its long-click listener.
      if (this.activity.isSelectMode())
      {
        holder.selectBox.setVisibility(0);
        if (QfavListSelectCache.isSelected(info.fileId))
        {
          holder.selectBox.setImageResource(2130842062);
          convertView.setBackgroundColor(this.context.getResources().getColor(2131169098));
          convertView.setOnLongClickListener(null);
        }
        else
        {
          holder.selectBox.setImageResource(2130848247);
          convertView.setBackgroundColor(0);
        }
      }
      else
      {
        holder.selectBox.setVisibility(8);
        convertView.setBackgroundColor(0);
      }
      int uploadState = this.appInterface.getFavoriteService().getUploadState(info.fileId);
      // States 1 and 3 show an animated spinner with no click; otherwise position 3 gets a button
      // that opens onClick's sheet, and other pictures hide it.
      if (uploadState != 1 && uploadState != 3)
      {
        if (info.position == 3)
        {
          holder.actionButton.setTag(info);
          holder.actionButton.setVisibility(0);
          holder.actionButton.setImageResource(2130840227);
          holder.actionButton.setOnClickListener(this);
          holder.actionButton.setContentDescription(this.context.getString(2131888963));
          holder.actionButton.setBackgroundDrawable(this.context.getResources().getDrawable(2131165589));
        }
        else
        {
          holder.actionButton.setVisibility(8);
        }
      }
      else
      {
        holder.actionButton.setTag(info);
        holder.actionButton.setVisibility(0);
        Drawable progressDrawable = this.context.getResources().getDrawable(2130839650);
        holder.actionButton.setImageDrawable(progressDrawable);
        ((Animatable)progressDrawable).start();
        holder.actionButton.setOnClickListener(null);
        holder.actionButton.setContentDescription(this.context.getString(2131914647));
        holder.actionButton.setBackgroundDrawable(this.context.getResources().getDrawable(2131165589));
      }
      if (100 == info.picType)
      {
        holder.statusIcon.setImageResource(2130852653);
        holder.statusIcon.setVisibility(0);
      }
      else if (1 == info.picType)
      {
        holder.statusIcon.setImageResource(2130839003);
        holder.statusIcon.setVisibility(0);
      }
      else
      {
        holder.statusIcon.setVisibility(8);
      }
      if (info.picCount > 1)
      {
        holder.countText.setText("" + info.picCount);
        holder.countText.setVisibility(0);
      }
      else
      {
        holder.countText.setVisibility(8);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      QLog.e("#######", 1, e.toString());
    }
    return convertView;
  }

  /**
   * Reacts only to the action button, whose tag is the GridPicInfo set in getItemView; which == 0
   * is the sheet's single option.
   */
  public void onClick(View view)
  {
    if (view.getId() == 2131436498)
    {
      final GridPicInfo picInfo = (GridPicInfo)view.getTag();
      if (picInfo != null)
      {
        final ActionSheet actionSheet = (ActionSheet)ActionSheetHelper.createDialog(this.context, null);
        actionSheet.setMainTitle(2131896053);
        actionSheet.addButton(2131888971, 5);
        actionSheet.addCancelButton(2131887641);
        actionSheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener()
        {
          public void onClick(View clickedView, int which)
          {
            if (which == 0)
            {
              FavoriteData favoriteData = QfavGridExpandableListAdapter.this.appInterface.getFavoriteService().getFavoriteData(picInfo.fileId, false);
              boolean handled = false;
              QfavCustomData.CustomData customData = favoriteData.getCustomData();
              // the server may ask to show a message instead of re-uploading
              if ((customData != null) && (customData.reupload_strategy.has()))
              {
                QfavCustomData.ReuploadStrategy strategy = (QfavCustomData.ReuploadStrategy)customData.reupload_strategy.get();
                // Type 1 with a non-empty message shows that message and skips the re-upload; any
                // other strategy falls through.
                if ((1 == strategy.type.get()) && (!TextUtils.isEmpty(strategy.message.get())))
                {
                  Context context = QfavGridExpandableListAdapter.this.context;
                  String message = strategy.message.get();
                  QfavUtil.showToastText(context, message, 1);
                  handled = true;
                }
              }
              if (!handled)
              {
                // Success redraws the list so the cell shows its new upload state; failure shows a
                // toast.
                if (QfavGridExpandableListAdapter.this.appInterface.getFavoriteService().reupload(favoriteData.getId(), false))
                  QfavGridExpandableListAdapter.this.notifyDataSetChanged();
                else
                  QfavUtil.showToast(QfavGridExpandableListAdapter.this.context, 2131888963, 1);
              }
            }
            actionSheet.dismiss();
          }
        });
        actionSheet.show();
      }
    }
  }

  static class QfilePicGroupTag
  {
  }

  /**
   * Keeps a row's cell views between binds; getRowView uses only the first four slots.
   */
  private static class GridGroupHolder
  {
    View[] cells = new View[12];
  }
}
