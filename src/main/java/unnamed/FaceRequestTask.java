/*
 * Sends one broadcast asking for head images of every uin queued in the owning manager, then
 * empties that queue. Only receivers holding the getheadresp permission get the request.
 */
package unnamed;

import android.content.Intent;

import com.tencent.qphone.base.util.QLog;

class FaceRequestTask implements Runnable {

    final QfavAccountManager owner;

    FaceRequestTask(QfavAccountManager owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        Intent intent = new Intent(QfavAccountManager.ACTION_HEAD_REQUEST);
        intent.putStringArrayListExtra("uinList", this.owner.pendingFaceUins);
        if (QLog.isColorLevel()) {
            QLog.d("belbebex", 2, (new StringBuilder()).append(QfavAccountManager.ACTION_HEAD_REQUEST).append(": ").append(this.owner.pendingFaceUins.size()).toString());
        }
        this.owner.context.sendBroadcast(intent, "com.tencent.tim.qqhead.permission.getheadresp");
        // Once the list is empty, the next requestBuddyFace call schedules a fresh batch.
        this.owner.pendingFaceUins.clear();
    }
}
