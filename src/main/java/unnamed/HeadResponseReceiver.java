/*
 * Handles getheadresp broadcasts by pairing each uin in uinList with the entry at the same index
 * in headPathList. Non-null paths are stored in the manager's headPathMap. Nothing is decoded
 * here: getFaceBitmap2 picks up the stored path the next time it is called for that uin.
 * Broadcasts missing either list are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

class HeadResponseReceiver extends BroadcastReceiver {
   final AccountInfoManager manager;

   HeadResponseReceiver(AccountInfoManager manager) {
      super();
      this.manager = manager;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if(intent != null && "com.tencent.qqhead.getheadresp".equals(intent.getAction())) {
         ArrayList uins = intent.getExtras().getStringArrayList("uinList");
         ArrayList<String> headPaths = intent.getExtras().getStringArrayList("headPathList");
         if(uins != null && headPaths != null) {
            for(int i = 0; i < uins.size(); ++i) {
               String headPath = headPaths.get(i);
               if(headPath != null) {
                  if(QLog.isColorLevel()) {
                     QLog.d("belbebex", 2, "com.tencent.qqhead.getheadresp: " + headPath);
                  }

                  this.manager.headPathMap.put(uins.get(i), headPath);
               }
            }
         }
      }

   }
}
