/*
 * Supplies the search-category buttons of the favorites search dialog and handles taps on them.
 * Three parallel arrays describe the buttons by position. A tap turns the item id back into a
 * title, reports an event for that type and passes the type and title to the dialog's
 * showCategory.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

class SearchTypeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	final FavoriteSearchDialog dialog;
	/**
	 * titleIds, itemIds and iconIds must keep the same length and order, because getView and
	 * getTitleById index them by the same position.
	 */
	int[] titleIds = {
		R.string.favorite_search_head_location, R.string.favorite_search_head_msg, R.string.favorite_search_head_platform, 
		R.string.favorite_search_head_group, R.string.favorite_search_head_other
	};
	
	int[] itemIds = {
		15, 11, 12, 16, 17
	};
	
	int[] iconIds = {
		R.drawable.qfav_search_ptt_selector, R.drawable.qfav_search_pic_selector, R.drawable.qfav_search_msg_selector, 
		R.drawable.qfav_search_multi_selector, R.drawable.qfav_search_other_selector
	};

	SearchTypeAdapter(FavoriteSearchDialog _dialog)
	{
		super();
		dialog = _dialog;
	}

	@Override 
	public int getCount()
	{
		return itemIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Returns the category type from itemIds rather than the position, so position 0 yields id 15.
	 * onItemClick depends on this.
	 */
	@Override 
	public long getItemId(int pos)
	{
		return itemIds[pos];
	}

	@Override 
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		// Builds a new centered text button only when no view is passed in for reuse.
		if (convertView == null)
		{
			TextView itemView = new TextView(dialog.activity);
			int[] padding = new int[4];
			padding[0] = 22;
			padding[1] = 17;
			padding[2] = 22;
			padding[3] = 17;
			itemView.setPadding(padding[0], padding[1], padding[2], padding[3]);
			// Places the icon above the text as the top compound drawable.
			itemView.setCompoundDrawablesWithIntrinsicBounds(0, iconIds[pos], 0, 0);
			itemView.setCompoundDrawablePadding(8);
			itemView.setText(titleIds[pos]);
			itemView.setContentDescription(dialog.activity.getString(titleIds[pos]));
			// Gravity 1 is Gravity.CENTER_HORIZONTAL. Unit 2 below is TypedValue.COMPLEX_UNIT_SP,
			// which makes the text 12sp.
			itemView.setGravity(1);
			float fontSize = 12.0f;
			int unit = 2;
			itemView.setTextSize(unit, fontSize);
			itemView.setTextColor(dialog.activity.getResources().getColor(R.color.xg_item_title_color));
			itemView.setEnabled(true);
			convertView = itemView;
		}
		return convertView;
	}

	@Override 
	public void onItemClick(AdapterView<?> listView, View view, int pos, long id)
	{
		// id holds the itemIds value returned by getItemId, so tapping position 1 gives type 11.
		int type = (int) id;
		String categoryText = null;
		switch (type)
		{
		case 1:
			categoryText = dialog.activity.getString(R.string.favorite_search_category_video);
			break;
		case 2:
			categoryText = dialog.activity.getString(R.string.favorite_search_category_chat);
			break;
		case 3:
			categoryText = dialog.activity.getString(R.string.favorite_search_category_link);
			break;
		case 4:
			categoryText = dialog.activity.getString(R.string.favorite_search_category_image);
			break;
		case 5:
			categoryText = dialog.activity.getString(R.string.favorite_search_category_voice);
			break;
		case 6:
			categoryText = dialog.activity.getString(R.string.favorite_search_category_openapp);
			break;
		case 7:
			categoryText = dialog.activity.getString(R.string.favorite_search_category_other);
			break;
		case 8:
			categoryText = dialog.activity.getString(R.string.favorite_search_category_text);
			break;
		default:
			// Ids outside 1 to 8 are looked up in itemIds. An unknown id yields an empty title,
			// and type becomes 0, so showCategory receives 0 and an empty string.
			categoryText = getTitleById(type);
			if (TextUtils.isEmpty(categoryText))
				type = 0;
			break;
		}
		// Each of the five listed types reports its own event code. Any other type reports
		// nothing.
		switch (type)
		{
		case 11:
			DataReporter.report(null, "dc00898", "", "", "0X800A99C", "0X800A99C", 0, 0, "", "", "", "");
			break;
		case 12:
			DataReporter.report(null, "dc00898", "", "", "0X800A99E", "0X800A99E", 0, 0, "", "", "", "");
			break;
		case 15:
			DataReporter.report(null, "dc00898", "", "", "0X800A9A2", "0X800A9A2", 0, 0, "", "", "", "");
			break;
		case 16:
			DataReporter.report(null, "dc00898", "", "", "0X800A9A0", "0X800A9A0", 0, 0, "", "", "", "");
			break;
		case 17:
			DataReporter.report(null, "dc00898", "", "", "0X800AB6B", "0X800AB6B", 0, 0, "", "", "", "");
			break;
		}
		dialog.showCategory(type, categoryText);
	}
	
	/**
	 * Searches itemIds linearly and returns the matching title string, or an empty string when the
	 * id is not listed.
	 */
	public String getTitleById(int id) {
		for (int i = 0; i < itemIds.length; i++) {
			if (itemIds[i] == id) return dialog.activity.getString(titleIds[i]);
		}
		return "";
	}
}
