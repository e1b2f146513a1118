/*
 * Configures the swipe menu of each favorites row on top of SwipeMenuBuilder. updateSlotSizes
 * picks slot spans from the row's FavoriteData, and createItemView then sizes the built menu text
 * view from those spans. The menu view, text and icon ids and the size table come from
 * FavoriteListAdapter, which creates this helper.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.belbebex.data.FavoriteData;
import com.tencent.widget.SimpleTextView;

class FavoriteLayoutHelper extends SwipeMenuBuilder
{

	final FavoriteListAdapter adapter;

  public FavoriteLayoutHelper(FavoriteListAdapter paramFavoriteListAdapter)
  {
      super(2, 2, paramFavoriteListAdapter.itemSizes, -1, FavoriteListAdapter.MENU_VIEW_IDS, FavoriteListAdapter.MENU_TEXT_IDS, FavoriteListAdapter.MENU_ICON_IDS);
      this.adapter = paramFavoriteListAdapter;
  }

  public void updateSlotSizes(int paramInt, Object paramObject, LayoutSlot[] paramArrayOfLayoutSlot)
  {
      // Slot 1 is always collapsed, so only slot 0 varies, and only by pin state.
      paramArrayOfLayoutSlot[1].spanX = 0;
      paramArrayOfLayoutSlot[1].spanY = 0;
      FavoriteData localFavoriteData = (FavoriteData)paramObject;
      // pinned items get a different menu slot
      if ((localFavoriteData != null) && (localFavoriteData.mTopSeq > 0L))
      {
          // A pinned item (mTopSeq > 0) gets spans 1 by 1. Any other item, including null data,
          // gets spanX 0 and spanY 2.
          paramArrayOfLayoutSlot[0].spanX = 1;
          paramArrayOfLayoutSlot[0].spanY = 1;
      }
      else
      {
          paramArrayOfLayoutSlot[0].spanX = 0;
          paramArrayOfLayoutSlot[0].spanY = 2;
      }
  }
  
  @Override
  public View createItemView(int paramInt, Object paramObject, LayoutSlot paramLayoutSlot, View.OnClickListener paramOnClickListener)
  {
      View localView = super.createItemView(paramInt, paramObject, paramLayoutSlot, paramOnClickListener);
      if (paramLayoutSlot.menuView instanceof SimpleTextView)
      {
          SimpleTextView localSimpleTextView = (SimpleTextView)paramLayoutSlot.menuView;
          // spanX indexes menuWidths, so the 0 or 1 chosen in updateSlotSizes picks the menu
          // width, while the height is always itemHeight.
          localSimpleTextView.setLayoutParams(new LinearLayout.LayoutParams(this.menuWidths[paramLayoutSlot.spanX], this.itemHeight));
      }
      return localView;
  }

}
