/*
 * Runnable that switches the activity's panel container to panel 1, then moves input focus to the
 * web view.
 */
package com.belbebex.edit;

/** 页面初始化，呼出键盘任务 **/
class QfavEditActivity$6 implements Runnable {

    final QfavEditActivity activity;

    QfavEditActivity$6 (QfavEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.panelContainer.switchPanel(1);
        activity.webView.requestFocus();
    }
}
