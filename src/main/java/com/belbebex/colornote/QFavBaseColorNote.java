/*
 * Wraps an IColorNoteController for one activity. The constructor gets the controller through
 * QRoute, initialises and attaches it, and wires in the provider's service info and listeners. The
 * public methods then forward add, remove, update, lifecycle and exit calls to it. Every call
 * checks for a null controller before using it. Service info is fetched from the provider again
 * before each insert and history add, so notes carry current data.
 */
package com.belbebex.colornote;

import android.app.Activity;

import com.tencent.mobileqq.colornote.IServiceInfo;
import com.tencent.mobileqq.colornote.OnColorNoteCurdListener;
import com.tencent.mobileqq.colornote.api.IColorNoteController;
import com.tencent.mobileqq.colornote.swipeback.OnColorNoteAnimFinishListener;
import com.tencent.mobileqq.qroute.QRoute;
import com.tencent.mobileqq.swipe.OnPageSwipeListener;
import com.tencent.qphone.base.util.QLog;

public class QFavBaseColorNote {

    /**
     * Called back for service info and listeners both during construction and later, so it must
     * return usable values from the start.
     */
    QFavColorNote provider;

    /**
     * 便签控制器
     */
    private IColorNoteController controller;

    public QFavBaseColorNote(Activity activity, QFavColorNote provider) {
        this.provider = provider;
        controller = QRoute.api(IColorNoteController.class);
        controller.init(activity, true, false, true, true, 0);
        controller.setServiceInfo(provider.getServiceInfo());
        controller.attachToActivity(activity);
        controller.setOnColorNoteAnimFinishListener(provider.getAnimFinishListener());
        controller.setOnColorNoteCurdListener(provider.getCurdListener());
        controller.setOnPageSwipeListener(provider.getPageSwipeListener());
        // Called from the constructor, so an override runs before any subclass fields are
        // initialised.
        boolean checkShowFileColorNote = checkShowFileColorNote();
        if (!checkShowFileColorNote) {
            controller.disablePostTable();
        } else {
            controller.enablePostTable();
        }
        if (QLog.isColorLevel()) {
            QLog.i("QFavBaseColorNote", 2, "initColorNoteController: checkShowFileColorNote[" + checkShowFileColorNote + "]");
        }
    }


    /**
     * 添加便签
     */
    public boolean addColorNote() {
        if (controller != null && !controller.isColorNoteExist()) {
            if (controller.canAddColorNote()) {
                // Pushes fresh service info first so the inserted note matches the provider's
                // current state.
                controller.setServiceInfo(provider.getServiceInfo());
                controller.insertColorNote();
                return true;
            } else {
                controller.onCannotAdd();
            }
        }
        return false;
    }


    /**
     * 是否已经创建了便签
     */
    public boolean hasColorNote() {
        if (controller != null) {
            return controller.isColorNoteExist();
        } else {
            return false;
        }

    }

    /**
     * 去除便签
     */
    public void removeColorNote() {
        if (controller != null && controller.isColorNoteExist()) {
            controller.deleteColorNote();
        }
    }

    /**
     * 更新便签
     */
    public void updateColorNote() {
        if (controller != null) {
            // Builds the note right away from the provider, so whatever getColorNote returns, null
            // included, is passed on.
            controller.updateColorNote(provider.getServiceInfo().getColorNote());
        }
    }

    public void resume() {
        if (controller != null) {
            controller.onResume();
        }
    }

    public void pause() {
        if (controller != null) {
            controller.onPause();
        }
    }

    public void destroy() {
        if (controller != null) {
            controller.onDestroy();
        }
    }

    /**
     * Refreshes the service info before recording the history note, then starts the exit
     * animation.
     */
    public void exitWithHistory() {
        if (controller != null) {
            controller.setServiceInfo(provider.getServiceInfo());
            controller.addHistoryNote();
            controller.exitAnimation();
        }
    }

    /**
     * Always true here, so the post table is enabled unless a subclass overrides this.
     */
    public boolean checkShowFileColorNote() {
        return true;
    }

    public interface QFavColorNote {
        public IServiceInfo getServiceInfo();

        public OnColorNoteAnimFinishListener getAnimFinishListener();

        public OnColorNoteCurdListener getCurdListener();

        public OnPageSwipeListener getPageSwipeListener();
    }


}
