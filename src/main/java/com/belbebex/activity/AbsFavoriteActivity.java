/*
 * Base activity for the favorite screens. It registers with the favorite service in onCreate and
 * unregisters in onDestroy, unpacking each event's untyped parameters into typed hooks that do
 * nothing until a subclass overrides them. It also closes the screen on a rightward swipe;
 * subclasses can suspend that swipe, and it resumes after a one-second delay. A lazily created
 * progress dialog is shared by subclasses.
 */
package com.belbebex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belbebex.FavoriteService;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.widget.QQProgressDialog;

import java.util.List;

public abstract class AbsFavoriteActivity extends QfavBaseActivity implements FavoriteService.EventListener {
    private static final int MSG_ENABLE_FLING_CLOSING = 1;
    protected GestureDetector mGestureDetector;
    private boolean mDisableFlingClosing = false;
    private Handler mHandler = null;
    protected QQProgressDialog mProgressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe threshold is one sixth of the screen width; on a 1080-pixel-wide screen it is 180
        // px.
        int CLOSE_DISTANCE = getResources().getDisplayMetrics().widthPixels / 6;
        mGestureDetector = new GestureDetector(null, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // distanceX is start minus end, so it is negative when the finger moves right.
                float distanceX = e1.getX() - e2.getX();
                float tanXY = Math.abs((e1.getY() - e2.getY()) / distanceX);
                // Closes only on a rightward move of at least the threshold whose
                // vertical-to-horizontal ratio is under 0.5. For example, 200 px right and 80 px
                // down gives -200 and 0.4, so onBackEvent is called. The same move with 120 px
                // down gives 0.6 and is ignored.
                if ((distanceX <= -CLOSE_DISTANCE) && (tanXY < 0.5f)) {
                    return onBackEvent();
                }
                return false;
            }

        });
        // Long press is off so that holding a finger still is never reported as a gesture.
        mGestureDetector.setIsLongpressEnabled(false);
        app.getFavoriteService().addListener(this);
        // Tied to the looper of the thread running onCreate, so the delayed re-enable lands on
        // that thread.
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_ENABLE_FLING_CLOSING: {
                    mDisableFlingClosing = false;
                    break;
                }
                }
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatchToSuper = false;
        // While swipe-closing is suspended the detector sees no events. When it reports an event
        // handled, as when a fling closes the screen, the event is consumed and never reaches the
        // views.
        if (!mDisableFlingClosing) {
            dispatchToSuper = mGestureDetector.onTouchEvent(event);
        }
        if (dispatchToSuper) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    protected void onContentDownloaded(boolean sucess, long itemId, VelneliaCommonMessage.CollectionContent content) {

    }

    /**
     * Disabling is immediate and cancels any pending re-enable. Enabling waits 1000 ms, and a
     * repeated enable restarts that wait. For example, after enabling at time t, a fling at t+500
     * ms is still ignored.
     */
    public void switchFlingClosing(boolean enable) {
        if (enable) {
            mHandler.removeMessages(MSG_ENABLE_FLING_CLOSING);
            mHandler.sendEmptyMessageDelayed(MSG_ENABLE_FLING_CLOSING, 1000);
        } else {
            mHandler.removeMessages(MSG_ENABLE_FLING_CLOSING);
            mDisableFlingClosing = true;
        }
    }

    @Override
    public void onDestroy() {
        app.getFavoriteService().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onFavoriteEvent(int which, Object... params) {
        // Each event carries its values in a fixed position order that the casts below rely on. A
        // value of another type throws ClassCastException, and unlisted event codes are ignored.
        switch (which) {
        case EVENT_ItemsUpdated: {
            onItemsUpdated((List<FavoriteData>) params[0], params[1],
                    (Integer) params[2]);
            break;
        }
        case EVENT_ItemDeleted: {
            onItemDeleted((Boolean) params[0], (Long) params[1]);
            break;
        }
        case EVENT_FileDownloaded: {
            onFileDownloaded((Boolean) params[0], (Long) params[1], (Long) params[2], (String) params[3], (String) params[4]);
            break;
        }
        case EVENT_FileDownloadProgress: {
            onFileDownloadProgress((Long) params[0], (Long) params[1], (Long) params[2], (Long) params[3], (String) params[4],
                    (String) params[5]);
            break;
        }
        case EVENT_ContentDownloaded: {
            onContentDownloaded((Boolean) params[0], (Long) params[1], (VelneliaCommonMessage.CollectionContent) params[2]);
            break;
        }
        case EVENT_ItemVelneliaShareGet: {
            onItemVelneliaShareGet((Boolean) params[0], (FavoriteData) params[1], (Boolean) params[2]);
            break;
        }
        case EVENT_ItemUploaded: {
            onItemUploaded((Boolean) params[0], (FavoriteData) params[1], (Integer) params[2]);
            break;
        }
        case EVENT_CompatibleContentDownloaded: {
            onCompatibleContentDownloaded((Boolean) params[0], (FavoriteData) params[1]);
            break;
        }
        }

    }

    @Override
    public void onFavoriteEvent(int which, Message msg) {
        // Only item modification arrives as a Message. Its success flag reads as false when the
        // "is_suc" key is absent.
        switch (which) {
        case EVENT_ItemModify: {
            onItemModify(msg.getData().getBoolean("is_suc"), (FavoriteData)msg.obj);
            break;
        }
        }
    }

    protected void onFileDownloadProgress(long totalSize, long donwloadedSize, long itemId, long finderId, String path, String drawableUrl) {

    }

    protected void onFileDownloaded(boolean sucess, long mainId, long itemId, String path, String drawableUrl) {

    }

    protected void onCompatibleContentDownloaded(boolean sucess, FavoriteData data) {

    }

    protected void onItemsUpdated(List<FavoriteData> items, Object cmd_params, int remoteSeq) {

    }

    protected void onItemUploaded(boolean sucess, FavoriteData data, int cmdID) {

    }

    protected void onItemDeleted(boolean sucess, long mainId) {

    }

    protected void onItemModify(boolean success, FavoriteData data) {
        
    }
    
    protected void onItemVelneliaShareGet(boolean sucess, FavoriteData data, boolean isEncryShare) {

    }

    
    /**
     * Creates the dialog on first use and reuses it afterwards, replacing the message on each
     * call.
     */
    protected void showProgressDialog(int msgid) {
        if (mProgressDialog == null) {
            mProgressDialog = new QQProgressDialog(this, getTitleBarHeight());
        }
        mProgressDialog.setMessage(msgid);
        mProgressDialog.show();
    }

    /**
     * Does nothing if the dialog was never shown.
     */
    protected void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }
}
