/*
 * Lays out favorites rows on top of GridAdapterBase: three cells per row, with the first cell's
 * type and width depending on whether the item is pinned. It passes the menu ids, labels and icons
 * from FavoritesAdapter to the base class. Cell views are centred white text views sized from the
 * base class's widths and height, and are resized on each bind.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.belbebex.data.FavoriteData;
import com.tencent.widget.SimpleTextView;

class ListItemLayoutAdapter extends GridAdapterBase {
    /**
     * Pinned items (mTopSeq above 0) get cell type 1 with width index 1; others, including a null
     * item, get type 2 with index 0. Cells 1 and 2 never change, so mCells must hold at least
     * three entries.
     */
    public void fillCells(int position, Object data, CellInfo[] mCells) {
        FavoriteData favorite = (FavoriteData)data;
        boolean isStickedItem = (favorite != null && favorite.mTopSeq > 0);
        if(isStickedItem) {
            mCells[0].widthIndex = 1;
            mCells[0].cellType = 1;
        } else {
            mCells[0].widthIndex = 0;
            mCells[0].cellType = 2;
        }
        mCells[1].widthIndex = 0;
        mCells[1].cellType = 3;
        mCells[2].widthIndex = 0;
        mCells[2].cellType = 0;
    }

    final FavoritesAdapter activity;
    
    public ListItemLayoutAdapter(FavoritesAdapter activity) {
        // Uses the adapter's itemSizes, which are set by then because FavoritesAdapter creates
        // this object after that field.
        super(3, 3, activity.itemSizes, -1, FavoritesAdapter.menuViewIds, 
        		FavoritesAdapter.menuTextIds, FavoritesAdapter.menuIcons);
        this.activity = activity;
    }
    
    /*** Override interfaces ***/
    public View createCellView(Context context, int cellType) {
        SimpleTextView view = new SimpleTextView(context);
        
        
        
        // Uses cellType as the index into widths here; bindCellView later resets the width from
        // widthIndex.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widths[cellType], height);
        params.topMargin = DensityUtils.dpToPx(context, 7.0f);
        params.bottomMargin = DensityUtils.dpToPx(context, 2.0f);
        view.setLayoutParams(params);
        view.setGravity(android.view.Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(0xFFFFFFFF);
        return view;
    }

    @Override
    public View bindCellView(int pos, Object data, CellInfo info, View.OnClickListener listener) {
        // After the base binding, a text cell's width is reset from its widthIndex, so a recycled
        // cell gets the right width when a row switches between pinned and unpinned.
        View cellView = super.bindCellView(pos, data, info, listener);
        if(info.view instanceof SimpleTextView) {
            SimpleTextView view = (SimpleTextView)info.view;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
            if(params == null) {
                params = new LinearLayout.LayoutParams(
                        widths[info.widthIndex], height);
            } else {
                params.width = widths[info.widthIndex];
                params.height = height;
            }
            view.setLayoutParams(params);
        }
        return cellView;
    }
}
