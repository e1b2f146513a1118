// Stand-in for the host's gallery driver: builds model and scene, puts the scene on the activity, forwards events.
package com.tencent.common.galleryactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class GalleryManager {
    private Activity mActivity;
    private AbstractGalleryScene mScene;
    private boolean mStarted;

    public abstract AbstractGalleryScene createGalleryScene(Activity activity, AbstractImageListModel model);

    public abstract AbstractImageListModel createImageListModel(Activity activity);

    public abstract AbstractImageListScene createImageListScene(Activity activity, AbstractImageListModel model);

    public void onCreate(Activity activity) {
        mActivity = activity;
        AbstractImageListModel model = createImageListModel(activity);
        mScene = createGalleryScene(activity, model);
        createImageListScene(activity, model);
        mScene.initData();
        FrameLayout root = new FrameLayout(activity);
        activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mScene.onCreate(root);
    }

    /** Shows the scene once the window is up. */
    public void onStart(Activity activity) {
        if (!mStarted && mScene != null) {
            mStarted = true;
            mScene.onEnterAnimationStart();
            mScene.onEnterAnimationEnd();
        }
    }

    public void onDestroy(Activity activity) {
        if (mScene != null) {
            mScene.onDestroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mScene != null && mScene.onKeyDown(keyCode, event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Back closes the gallery. */
    public boolean onBackEvent() {
        if (mScene != null) {
            mScene.onExitAnimationStart();
        }
        mActivity.finish();
        if (mScene != null) {
            mScene.onExitAnimationEnd();
        }
        return true;
    }
}
