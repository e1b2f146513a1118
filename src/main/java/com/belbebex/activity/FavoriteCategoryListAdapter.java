/*
 * Backs a nine-row category picker list. Three parallel arrays, indexed by row, give each row its
 * label string resource, its category value and its icon resource. getView draws a check mark on
 * the row whose category value equals mCategory. setCategory turns a tapped row into its category
 * value, stores it and redraws the list, while setSelectCategory only stores a value.
 */
package com.belbebex.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class FavoriteCategoryListAdapter extends BaseAdapter {
    Activity mActivity = null;
    int mCategory = 0;
    int[] categoryItems = {2131690413, 2131690420, 2131690416, 2131690414, 2131690417, 2131690421, 2131690423, 2131690419, 2131690418};
    /**
     * Category value for each row. A row index is not the category value: -2 sits at row 5, 7 does
     * not appear, and row 6 maps to 5, row 7 to 8 and row 8 to 6.
     */
    int[] categoryArray = {0,1,2,3,4,-2,5,8,6};
    int[] categoryDrawable = {2131168598, 2131168598, 2131168432, 2131168431, 2131168433, 2131168435, 2131168437, 2131168434, 2131168436};
    public FavoriteCategoryListAdapter(Activity mac, int category) {
        super();
        mActivity = mac;
        mCategory = category;
    }

    @Override
    public int getCount() {
        return categoryArray.length;
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= categoryArray.length)
            return null;
        return categoryArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	if(convertView == null){
    		convertView = LayoutInflater.from(mActivity).inflate(2131428460, null);
    	}
        ImageView icon = (ImageView) convertView.findViewById(2131232086);
        icon.setImageResource(categoryDrawable[position]);
        // Only the row whose category value is 0, which is row 0, hides its icon.
        if(categoryArray[position] == 0)
        {
        	icon.setVisibility(View.INVISIBLE);
        }
        TextView category = (TextView) convertView.findViewById(2131232091);
        category.setText(categoryItems[position]);
        category.setContentDescription(mActivity.getString(categoryItems[position]));
        ImageView check = (ImageView) convertView.findViewById(2131232090);
        // The check mark shows only where the row's value equals the current category; for
        // example, mCategory -2 checks row 5 and no other row.
        if(categoryArray[position] == mCategory)
        {
        	check.setVisibility(View.VISIBLE);
        }else{
        	check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    
    /**
     * Position 7 stores and returns category 8. notifyDataSetChanged makes getView move the check
     * mark to that row.
     */
    public int setCategory(int position,long id)
    {
    	mCategory = categoryArray[position];
    	notifyDataSetChanged();
    	return mCategory;
    }
    
    public void setSelectCategory(int category)
    {
    	// Unlike setCategory, this does not call notifyDataSetChanged, so the check mark moves
    	// only on the list's next redraw.
    	mCategory = category;
    }
}
