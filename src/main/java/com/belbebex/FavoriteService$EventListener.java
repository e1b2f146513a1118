/*
 * Declares how favorites events reach a listener: an integer event code plus either a varargs
 * payload or an Android Message. Some codes share a number, so a listener that switches on the
 * code alone handles them as one case.
 */
package com.belbebex;

import android.os.Message;

public interface FavoriteService$EventListener {
    public static final int EVENT_ADD_FINISHED = 0;
    public static final int EVENT_REMOVE_FINISHED = 1;
    public static final int EVENT_BATCH_CHANGED = 2;
    /**
     * Same value as EVENT_BATCH_CHANGED, so the two cannot be told apart by the code.
     */
    public static final int EVENT_LIST_CHANGED = 2;
    public static final int EVENT_DOWNLOAD_RESULT = 3;
    public static final int EVENT_UPLOAD_RESULT = 4;
    public static final int EVENT_CONTENT_QUERIED = 5;
    public static final int EVENT_UPLOAD_STATUS = 6;
    public static final int EVENT_FAVORITE_CHANGED = 7;
    public static final int EVENT_UPLOAD_PROGRESS = 8;
    public static final int EVENT_SUMMARY_QUERIED = 9;
    public static final int EVENT_DELETED = 10;
    public static final int EVENT_MODIFY_ITEM = 11;
    public static final int EVENT_APPLY_DOWNLOAD = 12;
    public static final int EVENT_FILE_PREVIEW = 13;
    public static final int EVENT_DOWNLOAD_PROGRESS = 14;
    public static final int EVENT_FAVORITE_UPDATED = 15;
    public static final int EVENT_USER_INFO = 16;
    /**
     * These two reuse the values of EVENT_ADD_FINISHED and EVENT_REMOVE_FINISHED.
     */
    public static final int EVENT_LIST_LOADED = 0;
    public static final int EVENT_STATUS_CHANGED = 1;

    @Deprecated
    public void onEvent(int what, Object ... args);

    public void onEvent(int what, Message message);
}
