/*
 * Defers a favorites search: the constructor captures the app interface, request bundle and
 * callback, and run passes them to the favorite service's search on whatever thread executes it.
 */
package com.belbebex.data;

import android.os.Bundle;

import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;

public final class GlobalSearchTask implements Runnable {
    final QfavAppInterface appInterface;
    final Bundle extras;
    final FavoriteService.SearchCallback callback;

    public GlobalSearchTask(QfavAppInterface qai, Bundle bundle, FavoriteService.SearchCallback callback)
    {
        this.appInterface = qai;
        this.extras = bundle;
        this.callback = callback;
    }

    @Override
    public void run()
    {
      // The service is fetched when the task runs, not when it is built, so the search goes to
      // whatever getFavoriteService returns at that moment.
      this.appInterface.getFavoriteService().search(this.extras, this.callback);
    }
  }
