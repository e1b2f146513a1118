/*
 * Listens for global layout passes and only logs the activity's maxHeight, and only at develop log
 * level. It changes no state.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.belbebex.edit.QfavEditActivity;
import com.tencent.qphone.base.util.QLog;

public class EditLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final QfavEditActivity activity;

    public EditLayoutListener(QfavEditActivity acti)
    {
        activity = acti;
    }

    public void onGlobalLayout()
    {

        if(QLog.isDevelopLevel()){
            QLog.d("belbebex.QfavEditActivity", 4, "onGlobalLayout|title edit. height="+activity.maxHeight);
        }
    }

}
