/*
 * Holds one shared set of thread pools and Android handlers, all built together on the first
 * getInstance call. Callers hand Runnables to the fixed IO pool or the cached pool, and post to
 * the main thread through the main-looper Handler.
 */
package com.belbebex.execution;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 封装了一层简单的线程池。
 * 功能有：
 * <ul>
 * <li>封装了ExecutorService，不用自己创建线程池并维护</li>
 * <li>提供主线程的Handler</li>
 * </ul>
 */
public class FavExecutors {
    
    private static FavExecutors instance;
    
    Handler handler;
    
    private ExecutorService ioPool;
    private ExecutorService taskPool;
    private ExecutorService cachedPool;
    private ScheduledExecutorService scheduledPool;
    
    private Handler mainThreadHandler;
    private HandlerThread handlerThread;
    
    final Object lock = new Object();
    
    /**
     * Synchronized so that concurrent first calls build only one instance; later calls return that
     * same object.
     */
    public synchronized static FavExecutors getInstance(){
        if(instance == null){
            instance = new FavExecutors();
        }
        return instance;
    }
    
    private FavExecutors(){
        // IO用线程8条
        ioPool = Executors.newFixedThreadPool(8);
        
        // 任务用线程8条
        taskPool = Executors.newFixedThreadPool(8);
        
        // 任务用线程，自动管理
        cachedPool = Executors.newCachedThreadPool();
        
        // 定时任务
        scheduledPool = Executors.newScheduledThreadPool(4);
        
        // 主线程Handler
        mainThreadHandler = new Handler(Looper.getMainLooper());
        
        handlerThread = new HandlerThread("FavWorker"){

            @Override
            protected void onLooperPrepared() {
                // Runs on the HandlerThread once its Looper exists, so the no-argument Handler
                // binds to that thread's Looper; waiters on lock are then woken so they can read
                // handler.
                handler = new Handler();
                synchronized(lock){
                    lock.notifyAll();
                }
            }
            
        };
    }
    
    /**
     * 扔一个Runnable至IO线程池，只适用于IO线程
     * @param r
     */
    public void execute(Runnable r){
        // At most eight Runnables run at once; extra ones wait in the queue until a thread frees
        // up.
        ioPool.execute(r);
    }
    
    /**
     * 扔一个Runnable至缓存线程池，可适用于CPU线程
     * @param r
     */
    public void executeCached(Runnable r){
        // Bursts are not queued here, because the cached pool starts a new thread whenever none is
        // idle.
        cachedPool.execute(r);
    }
    
    public Handler getMainHandler(){
        // Runnables posted to this Handler run on the Android UI thread.
        return mainThreadHandler;
    }
    
    
}
