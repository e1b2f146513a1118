/*
 * Handles the upload result of one favorite item task: event 2003 marks the item context inactive
 * and 2002 marks it as none. Each then dispatches event 1001 with the new status, forwards the id
 * to the task's listeners and finishes the task; other ids change nothing.
 */
package unnamed;

import com.belbebex.execution.FavItemUploadTask;

public class FavUploadCallback implements EventListener {

    final FavItemUploadTask task;

    public FavUploadCallback(FavItemUploadTask task) {
        this.task = task;
    }

    @Override
    public void onEvent(int eventId, Object sender, Object... args) {
        FavoriteItemContext context = (FavoriteItemContext) task.getContext();
        switch (eventId) {
            // 上传失败
            case 2003:
                FavLogUtil.createReport(null, 1, "Task-" + task.getName() + "-" + hashCode() + " upload collection fail.");
                // The status is stored before event 1001 is dispatched, so the stored status
                // matches the dispatched value.
                context.setStatus(FavStateConstants.STATE_INACTIVE);context.dispatchEvent(1001, FavStateConstants.STATE_INACTIVE);
                task.notifyListeners(eventId);
                task.finish();
                break;
            // 上传成功
            case 2002:
                FavLogUtil.createLog(null, 4, "Task-" + task.getName() + "-" + hashCode() + " upload collection success.");

                context.setStatus(FavStateConstants.STATE_NONE);context.dispatchEvent(1001, FavStateConstants.STATE_NONE);
                task.notifyListeners(eventId);
                task.finish();
                break;
        }
    }
}
