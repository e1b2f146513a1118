/*
 * Runnable that sends the uins queued in the contact cache as one broadcast Intent asking for head
 * images, then empties the queue.
 */
package com.belbebex;

import android.content.Intent;

import com.tencent.qphone.base.util.QLog;

import unnamed.QfavContactCache;

public class QfavAccountManager$1
  implements Runnable
{
  final QfavContactCache contactCache;
  
  public QfavAccountManager$1(QfavContactCache paramQfavContactCache)
  {
    this.contactCache = paramQfavContactCache;
  }
  
  @Override
  public void run()
  {
    Object localObject = new Intent("com.tencent.qqhead.getheadreq");
    ((Intent)localObject).putStringArrayListExtra("uinList", contactCache.pendingFaceUins);
    if (QLog.isColorLevel()) {
      QLog.d("belbebex", 2, "com.tencent.qqhead.getheadreq: " + contactCache.pendingFaceUins.size());
    }
    // The second argument limits delivery to receivers that hold that permission.
    QfavContactCache.getContext(contactCache).sendBroadcast((Intent)localObject, "com.qqlite.qqhead.permission.getheadresp");
    // Clearing only after the broadcast starts a fresh batch for uins queued later.
    contactCache.pendingFaceUins.clear();
  }
}
