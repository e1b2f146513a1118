/*
 * Runnable that scans each worker list in the manager's worker map and cancels the download of the
 * first worker with state status 0, if it is downloading.
 */
package com.belbebex.file;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.FileDownloadWorker;
import unnamed.FileTransferManager;

public class QfavFileManager$5 implements Runnable {
    final FileTransferManager manager;

    public QfavFileManager$5(FileTransferManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Iterator workers;
        Set keys = FileTransferManager.getWorkerMap(manager).keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            workers = ((List) FileTransferManager.getWorkerMap(manager).get((Long) it.next())).iterator();
            while (workers.hasNext()) {
                FileDownloadWorker downloadWorker = (FileDownloadWorker) workers.next();
                if (downloadWorker.getState().status == 0) {
                    if (downloadWorker.isDownloading()) {
                        downloadWorker.cancelDownload(false);
                    }
                    // Only the first status-0 worker in each list is examined; later ones in that
                    // list are skipped, even if this one was not downloading.
                    break;
                }
            }
        }
    }
}
