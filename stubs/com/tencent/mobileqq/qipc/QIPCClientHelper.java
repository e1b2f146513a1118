// Stand-in for the host app's QIPCClientHelper: holds this process's IPC client to the host process.
package com.tencent.mobileqq.qipc;

import eipc.EIPCClient;

public class QIPCClientHelper {
    private static final QIPCClientHelper INSTANCE = new QIPCClientHelper();
    private final EIPCClient client = new EIPCClient();

    public static QIPCClientHelper getInstance() {
        return INSTANCE;
    }

    public EIPCClient getClient() {
        return client;
    }
}
