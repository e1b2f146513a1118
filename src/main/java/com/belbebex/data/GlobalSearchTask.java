package com.belbebex.data;

import android.os.Bundle;

import com.belbebex.QfavAppInterface;

import unnamed.FavoriteDataListener;

/**
 * Runs the search on whichever thread executes it. Results are delivered to callback by the
 * favorite service.
 */
public final class GlobalSearchTask implements Runnable {
    final QfavAppInterface appInterface;
    final Bundle extras;
    final FavoriteDataListener callback;

    public GlobalSearchTask(QfavAppInterface qai, Bundle bundle, FavoriteDataListener callback)
    {
        this.appInterface = qai;
        this.extras = bundle;
        this.callback = callback;
    }

    @Override
    public void run()
    {
      this.appInterface.getFavoriteService().search(this.extras, this.callback);
    }
  }
