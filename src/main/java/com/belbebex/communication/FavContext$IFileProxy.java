package com.belbebex.communication;

/**
 * Per-account file proxy; deleteFile takes a long id.
 */
public abstract class FavContext$IFileProxy {
   public abstract void deleteFile(long id);
}
