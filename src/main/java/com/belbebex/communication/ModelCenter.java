/*
 * Root context and process-wide singleton. Its children are the per-account FavContexts keyed by
 * uin, and its favContext field tracks the current runtime's account. scheduleInit hands the start
 * runnable to the cached executor the first time only. setAppRuntime stores the runtime, gets or
 * creates the account context and swaps it in under lock. It then fires event 1000 on the replaced
 * context after leaving the lock.
 */
package com.belbebex.communication;

import android.content.Context;

import com.belbebex.execution.FavExecutors;
import com.tencent.common.app.BaseApplicationImpl;

import com.belbebex.util.EventDispatcher;

import mqq.app.AppRuntime;

public class ModelCenter extends BaseContext<FavContext, String, ModelCenter$IDbProxy, ModelCenter$IFileProxy> implements EventDispatcher.IEventListener {
   private static ModelCenter instance;
   private AppRuntime appRuntime;
   private boolean initialized;
   private final ModelCenter$StartRunnable initTask;
   private final ModelCenter$StopRunnable pendingTask;
   private final Object lock;

   public static synchronized ModelCenter getInstance() {
      if(instance == null) {
         instance = new ModelCenter();
      }

      return instance;
   }

   private ModelCenter() {
      this.lock = new Object();
      this.initTask = new ModelCenter$StartRunnable(this);
      this.pendingTask = new ModelCenter$StopRunnable(this);
   }

   public void onEvent(int event, Object source, Object... arguments) {
   }

   // submits the init task only once
   public void scheduleInit() {
      synchronized(this.initTask) {
         if(!this.initialized) {
            FavExecutors.getInstance().executeCached(this.initTask);
            // The flag is set under the initTask monitor right after submitting, so concurrent
            // callers submit at most once; nothing here resets it.
            this.initialized = true;
         }
      }
   }

   public Context getContext() {
      return BaseApplicationImpl.getApplication();
   }

   public AppRuntime getAppRuntime() {
      return this.appRuntime;
   }

   // switches to the account's context and notifies the replaced one
   public void setAppRuntime(AppRuntime runtime) {
      this.appRuntime = runtime;
      FavContext old = null;
      FavContext favContext = FavContext.getOrCreate(runtime.getAccount());
      synchronized(this.lock) {
         if(this.favContext != favContext) {
            if(this.favContext != null) {
               old = this.favContext;
            }

            this.favContext = favContext;
         }
      }

      // Event 1000 goes to the old context's own listeners, not the center's; setting the same
      // account again fires nothing.
      if(old != null) {
         old.dispatchEvent(1000, new Object[0]);
      }

   }
}
