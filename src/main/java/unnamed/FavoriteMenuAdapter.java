/*
 * Drives the add-favorite grid. It builds one icon-and-text cell for each entry of the logic's
 * parallel label, icon and description arrays. On a tap it starts the matching flow (note editor,
 * voice dialog, location, photo picker, camera or paste dialog) and then hides the panel. The
 * label entry at each position doubles as the item id that the click switch compares against menu
 * ids.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbebex.activity.AddLocationFavActivity;
import com.belbebex.activity.AddPhotosFavActivity;
import com.belbebex.activity.NewFavoriteLogic;
import com.belbebex.edit.QfavEditActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.belbebex.QfavUtil;

public class FavoriteMenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public FavoriteMenuAdapter(NewFavoriteLogic logic) {
        this.logic = logic;
    }

    @Override
    public int getCount() {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfV0+KrR/ScexL0Nz1j9NOxYk=");
        // The label array fixes the cell count. iconIds and descriptionIds must be at least this
        // long, because getView indexes them by the same position.
        return logic.labelIds.length;
    }

    @Override
    public Object getItem(int position) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfV8gmljXSUocmc4tY/tGVIFg=");
        return null;
    }

    @Override
    public long getItemId(int position) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfV8gmljXSUocm7K4EV7wuRxaeK8D8/jFUvQ==");
        // The id handed to onItemClick comes from here. A labelIds entry that matches no menu id
        // in the switch only hides the panel when tapped.
        return logic.labelIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfVxPb3WUmv2dBcTas414mHn2KFkQWXI0UDOY2R9rjve4q");
        TextView item = (TextView)convertView;
        // Only a fresh view is styled here. Icon, text, description and enabled state are set
        // for this position on every call, also on a passed-in view.
        if (item == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)logic.activity.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            float density = displayMetrics.density;
            item = new TextView(logic.activity);
            // Sizes are given in dp and converted by truncation. At density 2.0 the padding is 34
            // px and the icon gap 16 px; at 1.5 they are 25 px and 12 px.
            int padding = (int)(17 * density);
            item.setPadding(0, padding, 0, padding);
            item.setCompoundDrawablePadding((int)(8*density));
            // text
            item.setSingleLine(true);
            item.setSingleLine(true);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            item.setTextColor(logic.activity.getResources().getColor(R.color.qfav_edit_text_color_selector));
        }
        //icon
        item.setCompoundDrawablesWithIntrinsicBounds(0, logic.iconIds[position], 0, 0);
        item.setText(logic.labelIds[position]);
        item.setContentDescription(logic.activity.getString(logic.descriptionIds[position]));
        // selector
        item.setEnabled(isItemEnabled(position));

        return item;
    }

    private boolean isItemEnabled(int position) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfV3OPmcIIT91UHuSJDOyeKqieK8D8/jFUvQ==");
        // True for every cell except the clipboard one, which is enabled only while
        // getClipboardText returns non-null text.
        return (getItemId(position) != R.id.qfav_tab_menu_clipboard || NewFavoriteLogic.getClipboardText(logic, null)!=null);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWwg+hHAU+e5F/3pkGAViUE10k12Wj2Ybgt6f15IVmrrqS5SJjzKqfV3G/nNRBqHc93+PjMl6bwZ+6XtY3jxHV0jb1qpAn+yVgQ45Di9ZNfXWeK8D8/jFUvQ==");
        // Marks the tapped cell first. The panel is hidden afterwards whatever the id, including
        // ids that no case matches.
        logic.gridView.setSelection(position);
        switch ((int) id) {
            case R.id.qfav_tab_menu_note: {
                QfavEditActivity.launchNewFavorite(logic.activity);
                break;
            }
                
            case R.id.qfav_tab_menu_microphone: {
                logic.showMicrophoneDialog();
                break;
            }
                
            case R.id.qfav_tab_menu_location: {
                AddLocationFavActivity.openLocationDetail(logic.activity);
                break;
            }
            case R.id.qfav_tab_menu_picture: {
                AddPhotosFavActivity.openPhotoPicker(logic.activity);
                break;
            }
            case R.id.qfav_tab_menu_camera: {
                // Capture starts only when the camera check passes, and the returned path replaces
                // the logic's stored one. Otherwise the tap just hides the panel.
                if (QfavUtil.canUseCamera(logic.activity)) {
                    logic.cameraPhotoPath = AddPhotosFavActivity.startCameraCapture(logic.activity, 1);
                }
                break;
            }
            case R.id.qfav_tab_menu_clipboard: {
                logic.showPasteDialog();
                break;
            }
        }
        logic.hidePanel(false);
    }

    /**
     * Shared state holder: it supplies the arrays, activity and grid view, and receives the camera
     * photo path.
     */
    final NewFavoriteLogic logic;
}
