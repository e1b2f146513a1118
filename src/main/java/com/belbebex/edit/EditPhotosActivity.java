/*
 * Connects the host photo picker to the favorites editor. A static start method saves the calling
 * QfavEditActivity in a weak reference, and picked paths later reach it through addPhotos or
 * addPhoto. The reference is static and shared, so the last start call decides which editor
 * receives results. When it was never set or the editor has been collected, paths are dropped and
 * only logged at color level.
 */
package com.belbebex.edit;

import android.content.Intent;

import com.belbebex.activity.AddPhotosFavActivity;
import com.tencent.mobileqq.activity.photo.PhotoListActivity;
import com.tencent.qphone.base.util.QLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 图片预览、选取
 */
public class EditPhotosActivity extends AddPhotosFavActivity {
    public static final String TAG = "belbebex.EditPhotosActivity";
    /**
     * Static so a separately launched instance of this class can reach the editor; weak so a
     * finished editor can still be garbage-collected.
     */
    static WeakReference<QfavEditActivity> mActivity;

    @Override
    public void addPhotos(ArrayList<String> paths, boolean isOriginal) {
        if (null != mActivity) {
            QfavEditActivity activity = mActivity.get();
            if (null != activity) {
                activity.addPictures(paths);
            } else {
                if (QLog.isColorLevel()) {
                    QLog.w(TAG, 2, "addPhotos|weak reference cleared");
                }
            }
        } else {
            if (QLog.isColorLevel()) {
                QLog.w(TAG, 2, "addPhotos|weak reference null");
            }
        }
    }

    @Override
    public void addPhoto(String path, boolean isOriginal) {
        if (null != mActivity) {
            QfavEditActivity activity = mActivity.get();
            if (null != activity) {
                ArrayList<String> paths = new ArrayList<String>();
                paths.add(path);
                // addPictures always receives a list, so the single path is wrapped in a
                // one-element list first.
                activity.addPictures(paths);
            } else {
                if (QLog.isColorLevel()) {
                    QLog.w(TAG, 2, "addPhoto|weak reference cleared");
                }
            }
        } else {
            if (QLog.isColorLevel()) {
                QLog.w(TAG, 2, "addPhoto|weak reference null");
            }
        }
    }

    /**
     * 打开图片选取界面
     * @param act comes from
     */
    public static void startPhotoListActivity(QfavEditActivity act) {
        mActivity = new WeakReference<QfavEditActivity>(act);
        Intent intent = new Intent(act, PhotoListActivity.class);
        intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM", 5); // 一次最多5张
        intent.putExtra("PhotoConst.IS_SINGLE_MODE", false); // 多选
        intent.putExtra("PhotoConst.INIT_ACTIVITY_CLASS_NAME", act.getClass().getName());
        intent.putExtra("PhotoConst.INIT_ACTIVITY_PACKAGE_NAME", "com.belbebex");
        // The destination named is this class, whose addPhotos and addPhoto overrides forward
        // paths to the saved editor.
        intent.putExtra("PhotoConst.DEST_ACTIVITY_CLASS_NAME", EditPhotosActivity.class.getName());
        intent.putExtra("PhotoConst.DEST_ACTIVITY_PACKAGE_NAME", "com.belbebex");
        intent.putExtra("PhotoConst.CUSTOM_SENDBTN_TEXT", act.getString(2131697182));
        intent.putExtra("PhotoConst.IS_CALL_IN_PLUGIN", true);
        intent.putExtra("PhotoConst.SHOULD_SEND_RAW_PHOTO", false); // 不发送原图
        intent.putExtra("PhotoConst.PLUGIN_APK", "belbebex.apk");
        intent.putExtra("PhotoConst.PLUGIN_NAME", "belbebex.apk");
        intent.putExtra("PhotoConst.UIN", act.getAppRuntime().getAccount());
        act.startActivity(intent);
    }

    /**
     * 图片预览
     */
    public static void startEditPhotosActivity(QfavEditActivity act, String path) {
        // Overwrites the shared reference, so results from this preview go to act even if a picker
        // was opened from another editor.
        mActivity = new WeakReference<QfavEditActivity>(act);
        Intent intent = new Intent(act, EditPhotosActivity.class);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        intent.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", paths);
        act.startActivity(intent);
    }
}
