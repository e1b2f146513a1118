package com.belbebex.communication;

/**
 * Per-account space proxy: getFileId gives the free space, setFileId takes the used space.
 */
public abstract class FavContext$IFileProxy {
   public abstract long getFileId();

   public abstract void setFileId(long usedSpace);
}
