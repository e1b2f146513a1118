/*
 * Captures the app, the search bundle and the callback at construction, then passes them to the
 * favorite service's globalSearch on whichever thread runs it.
 */
package com.belbebex.data;

import android.os.Bundle;

import com.belbebex.QfavAppInterface;

import unnamed.AudioPlayCallback;

public final class GlobalSearcher$3 implements Runnable
{
  final QfavAppInterface app;
  final Bundle bundle;
  final AudioPlayCallback callback;

  public GlobalSearcher$3(QfavAppInterface paramQfavAppInterface, Bundle paramBundle, AudioPlayCallback paramAudioPlayCallback)
  {
    this.app = paramQfavAppInterface;
    this.bundle = paramBundle;
    this.callback = paramAudioPlayCallback;
  }
  
  @Override
  public void run()
  {
    this.app.getFavoriteService().globalSearch(this.bundle, this.callback);
  }
}
