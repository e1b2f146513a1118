package com.belbebex.communication;

/**
 * Per-account space store (FavFileProxy): getFileId gives the free space, setFileId takes the
 * used space reported by the server.
 */
public abstract class FavContext$IFileProxy {
   public abstract long getFileId();

   public abstract void setFileId(long usedSpace);
}
