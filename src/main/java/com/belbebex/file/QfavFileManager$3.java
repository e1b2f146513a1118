/*
 * Runnable that defers a FileTransferManager.handleFile call for one manager and file id until
 * some thread runs it.
 */
package com.belbebex.file;

import unnamed.FileTransferManager;

public class QfavFileManager$3 implements Runnable {
    final long fileId;
    final FileTransferManager manager;

    public QfavFileManager$3(FileTransferManager manager, long fileId) {
        this.manager = manager;
        this.fileId = fileId;
    }

    @Override
    public void run() {
        FileTransferManager.handleFile(manager, fileId);
    }
}
