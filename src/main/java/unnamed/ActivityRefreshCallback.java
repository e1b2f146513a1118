/*
 * When an action finishes, this selects the first group in the activity's list and schedules a
 * non-forced scroll unless the adapter is busy. Progress and error events are ignored.
 */
package unnamed;

import com.belbebex.group.activity.QfavGroupActivity;

public class ActivityRefreshCallback implements ActionCallback {
    final QfavGroupActivity activity;

    public ActivityRefreshCallback(QfavGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinish() {
        activity.listView.getController().selectGroup(0);
        if (!activity.adapter.isBusy()) {
            activity.scheduleListScroll(false);
        }
    }

    @Override
    public void onError() {
    }
}
