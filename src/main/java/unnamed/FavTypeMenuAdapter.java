/*
 * Adapter and item-click listener for a type-choice menu built from parallel arrays on the wrapped
 * NewFavoriteLogic. menuTextIds gives the row count and the item ids, menuIconIds gives the icons,
 * and shareTextIds gives the content descriptions. getView renders each row as a TextView, and the
 * paste row is disabled unless getClipboardTextFor returns non-null. On click, the action sheet is
 * dismissed, and the item id, a string resource id, picks the screen or dialog to open.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbebex.activity.AddLocationFavActivity;
import com.belbebex.activity.AddPhotosFavActivity;
import com.belbebex.activity.AddTextFavActivity;
import com.belbebex.activity.NewFavoriteLogic;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class FavTypeMenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	final NewFavoriteLogic favoriteLogic;

	public FavTypeMenuAdapter(NewFavoriteLogic favoriteLogic) {
		this.favoriteLogic = favoriteLogic;
	}

	@Override
	public int getCount() {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfV0+KrR/ScexL0Nz1j9NOxYk=", 0);
		// All three arrays are indexed by the same position, so menuIconIds and shareTextIds must
		// be at least this long or getView throws.
		return this.favoriteLogic.menuTextIds.length;
	}

	@Override
	public Object getItem(int position) {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfV8gmljXSUocmc4tY/tGVIFg=", 0);
		// No item object exists, so callers get null and must use getItemId to identify a row.
		return null;
	}

	@Override
	public long getItemId(int position) {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfV8gmljXSUocm7K4EV7wuRxaeK8D8/jFUvQ==", 0);
		// The id is the row's text resource id, which onItemClick switches on and isItemEnabled
		// compares with paste_text.
		return (long) this.favoriteLogic.menuTextIds[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfVxPb3WUmv2dBcTas414mHn2KFkQWXI0UDOY2R9rjve4q", 0);
		TextView view = (TextView) convertView;
		// Only a fresh view is styled here. Icon, text, description and enabled state are set for
		// this position on every call, also on a passed-in view.
		if (view == null) {
			view = new TextView(this.favoriteLogic.activity);
			view.setCompoundDrawablePadding(10);
			view.setGravity(Gravity.CENTER_HORIZONTAL);
			view.setTextSize(2, 12.0f);
			view.setTextColor(this.favoriteLogic.activity.getResources().getColor(R.color.common_text_item_def));
		}
		view.setCompoundDrawablesWithIntrinsicBounds(0, this.favoriteLogic.menuIconIds[position], 0, 0);
		view.setText(this.favoriteLogic.menuTextIds[position]);
		view.setContentDescription(this.favoriteLogic.activity.getString(this.favoriteLogic.shareTextIds[position]));
		view.setEnabled(this.isItemEnabled(position));
		return view;
	}

	private boolean isItemEnabled(int position) {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfV3OPmcIIT91UHuSJDOyeKqieK8D8/jFUvQ==", 0);
		// Only the paste_text row can ever be disabled; it is enabled when clipboard text is
		// found, and every other row is always enabled.
		return ((int) getItemId(position)) != R.string.paste_text
				|| NewFavoriteLogic.getClipboardTextFor(this.favoriteLogic, null) != null;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfV3G/nNRBqHc93+PjMl6bwZ+6XtY3jxHV0jb1qpAn+yVgQ45Di9ZNfXWeK8D8/jFUvQ==", 0);
		// Dismissing comes first, so the sheet closes even when the id matches no case.
		this.favoriteLogic.actionSheet.dismiss();
		switch ((int) id) {
		case R.string.paste_text:
			this.favoriteLogic.showPasteDialog();
			break;
		case R.string.photo_list:
			AddPhotosFavActivity.launchPhotoList(this.favoriteLogic.activity);
			break;
		case R.string.photo_camera:
			// The path returned by launchCamera is stored in cameraPhotoPath on the shared logic
			// object, replacing any earlier value.
			this.favoriteLogic.cameraPhotoPath = AddPhotosFavActivity.launchCamera(this.favoriteLogic.activity, 1);
			break;
		case R.string.location_text:
			AddLocationFavActivity.openLocationDetail(this.favoriteLogic.activity);
			break;
		case R.string.text_text:
			AddTextFavActivity.launch(this.favoriteLogic.activity);
			break;
		case R.string.record_text:
			this.favoriteLogic.showVoiceInput();
			break;
		default:
			break;
		}
	}

}
