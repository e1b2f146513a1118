/*
 * Receives head-image responses and stores each uin's image path in the manager's faceUrls map,
 * which getFaceBitmap2 checks first. The uin list and the path list in the extras are paired by
 * index.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

class FaceResponseReceiver extends BroadcastReceiver {

    final QfavAccountManager owner;

    FaceResponseReceiver(QfavAccountManager owner) {
        super();
        this.owner = owner;
    }

    public void onReceive(Context context, Intent i) {
        if (i != null && "com.tencent.tim.qqhead.getheadresp".equals(i.getAction())) {
            ArrayList uins = i.getExtras().getStringArrayList("uinList");
            ArrayList headPaths = i.getExtras().getStringArrayList("headPathList");
            // If either list is missing, the whole response is ignored.
            if (uins != null && headPaths != null) {
                for (int j = 0; j < uins.size(); j++) {
                    String headPath = (String) headPaths.get(j);
                    // Null paths are skipped, so an earlier path for that uin is kept rather than
                    // overwritten.
                    if (headPath != null) {
                        if (QLog.isColorLevel()) {
                            QLog.d("belbebex", 2, (new StringBuilder()).append("com.tencent.tim.qqhead.getheadresp: ").append(headPath).toString());
                        }
                        owner.faceUrls.put((String) uins.get(j), headPath);
                    }
                }

            }
        }
    }
}
