/*
 * Broadcasts a head-request intent carrying the helper's pending uin list, limited to receivers
 * holding the named permission, then empties that list.
 */
package com.belbebex;

import android.content.Intent;

import com.tencent.qphone.base.util.QLog;

import unnamed.QfavAccountHelper;

public class QfavAccountBroadcastTask
  implements Runnable
{
  final QfavAccountHelper manager;
  
  public QfavAccountBroadcastTask(QfavAccountHelper paramQfavAccountManager)
  {
    this.manager = paramQfavAccountManager;
  }
  
  @Override
  public void run()
  {
    Intent localIntent = new Intent("com.tencent.qqhead.getheadreq");
    localIntent.putStringArrayListExtra("uinList", manager.pendingUins);
    if (QLog.isColorLevel()) {
      QLog.d("belbebex", 2, "com.tencent.qqhead.getheadreq: " + manager.pendingUins.size());
    }
    QfavAccountHelper.getContext(manager).sendBroadcast(localIntent, "com.tencent.qqhead.permission.getheadresp");
    // Clearing after the broadcast means each run sends only the uins added since the previous
    // run.
    manager.pendingUins.clear();
  }
}
