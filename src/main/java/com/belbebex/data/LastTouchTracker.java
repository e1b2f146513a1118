/*
 * Holds one process-wide timestamp, in epoch milliseconds, of the most recent touch. getInstance
 * creates the single instance lazily with double-checked locking. The constructor stamps the
 * creation time and touch() refreshes it, and every read and write of the time takes the class
 * lock.
 */
package com.belbebex.data;

public class LastTouchTracker {
    private long lastTouchTime = 0L;
    static LastTouchTracker instance = null;

    public static LastTouchTracker getInstance() {
        if (instance == null) {
            synchronized (LastTouchTracker.class) {
                if (instance == null) {
                    instance = new LastTouchTracker();
                }
            }
        }
        return instance;
    }

    private LastTouchTracker() {
        synchronized (LastTouchTracker.class) {
            this.lastTouchTime = System.currentTimeMillis();
        }
    }

    public void touch() {
        synchronized (LastTouchTracker.class) {
            this.lastTouchTime = System.currentTimeMillis();
        }
    }

    public long getLastTouchTime() {
        synchronized (LastTouchTracker.class) {
            return this.lastTouchTime;
        }
    }
}
