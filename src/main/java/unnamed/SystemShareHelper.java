/*
 * Reports the outcome of a system share to threads waiting for it. It records a confirmed flag on
 * the shared SystemShare object, wakes every thread waiting on that object's lock, and exposes the
 * resulting file entity.
 */
package unnamed;

import com.belbebex.business.SystemShare;
import com.belbebex.storage.FavFileEntity;

public class SystemShareHelper {
    final SystemShare systemShare;

    public SystemShareHelper(final SystemShare systemShare) {
        this.systemShare = systemShare;
    }

    /**
     * 标记成功，并唤醒等待结果的线程
     */
    public void markFinished() {
        SystemShare.setConfirmed(this.systemShare, true);
        // notifyAll must run while holding the lock's monitor, or it throws
        // IllegalMonitorStateException. The flag is set before waking the threads so they read the
        // new outcome.
        synchronized (SystemShare.getLock(systemShare)) {
            SystemShare.getLock(systemShare).notifyAll();
        }
    }

    /**
     * 标记失败，并唤醒等待结果的线程
     */
    public void markFailed() {
        SystemShare.setConfirmed(this.systemShare, false);
        synchronized (SystemShare.getLock(systemShare)) {
            SystemShare.getLock(systemShare).notifyAll();
        }
    }

    /**
     * 获取结果
     */
    public FavFileEntity getResultFile() {
        return SystemShare.getFileEntity(this.systemShare);
    }
}
