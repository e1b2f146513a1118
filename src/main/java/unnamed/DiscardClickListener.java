/*
 * Dialog click handler that, whatever button index it gets, calls the activity's static
 * dispatchCancel with the activity stored at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.edit.QfavEditActivity;

public class DiscardClickListener implements DialogInterface.OnClickListener {
    final QfavEditActivity activity;

    public DiscardClickListener(QfavEditActivity acti){
        activity = acti;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        QfavEditActivity.dispatchCancel(activity);
    }
}
