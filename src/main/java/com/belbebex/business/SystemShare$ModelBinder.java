/*
 * Handle passed out with the share's confirmation event: confirm or cancel stores the choice in
 * the share's confirmed flag, then notifies lock2 to wake the thread blocked in startWork.
 */
package com.belbebex.business;

import com.belbebex.storage.FavFileEntity;

public class SystemShare$ModelBinder {
   final SystemShare share;

   public SystemShare$ModelBinder(SystemShare share) {
      this.share = share;
   }

   public void confirm() {
      this.share.confirmed = true;
      synchronized(this.share.lock2) {
         this.share.lock2.notifyAll();
      }
   }

   public void cancel() {
      this.share.confirmed = false;
      synchronized(this.share.lock2) {
         this.share.lock2.notifyAll();
      }
   }

   public FavFileEntity getFileEntity() {
      return this.share.fileEntity;
   }
}
