/*
 * Callback contract through which an action reports progress, completion or an error.
 */
package com.belbebex.activity;

public abstract interface ActionCallback
{
  public abstract void onError();

  public abstract void onFinish();

  public abstract void onProgress(int progress);
}
