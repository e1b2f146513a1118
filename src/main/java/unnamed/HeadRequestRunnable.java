/*
 * Sends the manager's queued uins as one getheadreq broadcast, limited to receivers holding the
 * getheadresp permission. It then clears the queue so the next requestBuddyFace call starts a new
 * batch.
 */
package unnamed;

import android.content.Intent;

import com.tencent.qphone.base.util.QLog;

class HeadRequestRunnable implements Runnable {
   final AccountInfoManager manager;

   HeadRequestRunnable(AccountInfoManager manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      Intent intent = new Intent("com.tencent.qqhead.getheadreq");
      intent.putStringArrayListExtra("uinList", this.manager.pendingFaceUins);
      if(QLog.isColorLevel()) {
         QLog.d("belbebex", 2, "com.tencent.qqhead.getheadreq: " + this.manager.pendingFaceUins.size());
      }

      this.manager.context.sendBroadcast(intent, "com.tencent.qqhead.permission.getheadresp");
      this.manager.pendingFaceUins.clear();
   }
}
