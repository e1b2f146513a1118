/*
 * Supplies the sort option grid of the search dialog and handles taps on it. Three parallel arrays
 * describe each option by position: a label resource, a sort type returned as the item id, and a
 * top icon resource. A tap turns the clicked item id back into a category and its label text, and
 * passes both to the dialog's setCategory.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbebex.activity.FavoriteSearchDialog;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class SortOptionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    final FavoriteSearchDialog dialog;

    /**
     * The three arrays must stay the same length and order, since position i uses element i of
     * each. getCount reads sortTypes.length, so a shorter textIds or iconIds would throw in
     * getView.
     */
    int[] textIds = {2131366017, 2131366018, 2131366019, 2131366020, 2131366021, 2131366022, 2131366025, 2131366023};
    /**
     * Not in numeric order: position 6 holds type 8 and position 7 holds type 7, matching the
     * label order in textIds.
     */
    int[] sortTypes = {1, 2, 3, 4, 5, 6, 8, 7};
    int[] iconIds = {2130840355, 2130840187, 2130840186, 2130840188, 2130840190, 2130840192, 2130840189, 2130840191};

    public SortOptionAdapter(FavoriteSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCp3zX+WGcULvKSRBv1JpsiU1QHdw0RzuQ1+FjvUok6jcX9ppI82YPX8=");
        return sortTypes.length;
    }

    @Override
    public Object getItem(int i) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCp3zX+WGcULvKSRBv1JpsiU1QHdw0RzuQ975WUTHp72o40GhCq//BgAuwhqtYI6VRw==");
        // No item object is returned; an option is identified only by getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCp3zX+WGcULvKSRBv1JpsiU1QHdw0RzuQ975WUTHp72oDKLtgKirXvh6GgNdoDbX3g==");
        // The id is the sort type, not the position; for example, position 6 gives id 8.
        // onItemClick relies on this.
        return sortTypes[i];
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCp3zX+WGcULvKSRBv1JpsiU1QHdw0RzuQ16QfzNJUBxHyB0wILlwtqhFm7/XDJ415hgnaMPS8iBB");
        // A passed-in view is returned as is; only a newly created TextView is filled with the
        // text and icon for position i.
        TextView v = (TextView) itemView;
        if (v == null) {
            v = new TextView(FavoriteSearchDialog.getActivity(dialog));
            // Padding and drawable padding are raw pixel values. Text size unit 2 is scaled
            // pixels, so the label is 12sp, and gravity 1 centers it horizontally.
            v.setPadding(22, 17, 22, 17);
            v.setCompoundDrawablesWithIntrinsicBounds(0, iconIds[i], 0, 0);
            v.setCompoundDrawablePadding(8);
            v.setText(textIds[i]);
            // The content description repeats the label string so accessibility services can read
            // it.
            v.setContentDescription(FavoriteSearchDialog.getActivity(dialog).getString(textIds[i]));
            v.setGravity(1);
            v.setTextSize(2, 12.0f);
            v.setTextColor(FavoriteSearchDialog.getActivity(dialog).getResources().getColor(2131428229));
            v.setEnabled(true);
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        PreciseLogCat_raven.getInstance().log(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8s+P3qYVQNCp3zX+WGcULvKSRBv1JpsiU1QHdw0RzuQx6jSy5CMcY/3upgX4ffrB5IqaKGIwccUooWRBZcjRQMOjMkhZGXQfIKi64XD7XueA==");
        // The id arrives as a long from getItemId; narrowing keeps the stored values 1 to 8
        // intact.
        int category = (int) id;
        String categoryStr = "";
        // Each case maps a category to the label its option shows in the grid. For example, a tap
        // at position 6 arrives as id 8 and gets the label of textIds[6].
        switch (category) {
            case 1:
                categoryStr = FavoriteSearchDialog.getActivity(dialog).getString(2131366017);
                break;

            case 2:
                categoryStr = FavoriteSearchDialog.getActivity(dialog).getString(2131366018);
                break;

            case 3:
                categoryStr = FavoriteSearchDialog.getActivity(dialog).getString(2131366019);
                break;

            case 4:
                categoryStr = FavoriteSearchDialog.getActivity(dialog).getString(2131366020);
                break;

            case 5:
                categoryStr = FavoriteSearchDialog.getActivity(dialog).getString(2131366021);
                break;

            case 6:
                categoryStr = FavoriteSearchDialog.getActivity(dialog).getString(2131366022);
                break;

            case 7:
                categoryStr = FavoriteSearchDialog.getActivity(dialog).getString(2131366023);
                break;

            case 8:
                categoryStr = FavoriteSearchDialog.getActivity(dialog).getString(2131366025);
                break;

            default:
                // An unknown id falls back to category 0 with an empty label, the same value the
                // other listeners use for no category.
                category = 0;
                break;
        }
        // setCategory always receives a category and its label together.
        dialog.setCategory(category, categoryStr);
    }

}
