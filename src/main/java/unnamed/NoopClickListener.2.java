/*
 * Dialog click handler that ignores every click. It keeps an activity reference but never reads
 * it.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.edit.QfavEditActivity;

public class NoopClickListener implements DialogInterface.OnClickListener {

    final QfavEditActivity activity;

    public NoopClickListener(QfavEditActivity acti){
        activity = acti;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // nothing
    }
}
