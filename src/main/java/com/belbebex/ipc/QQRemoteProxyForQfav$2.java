/*
 * Background thread that takes calls off the client's pending queue and hands each to postCall,
 * stopping once it finds the queue empty.
 */
package com.belbebex.ipc;

import unnamed.QfavRemoteProxyClient;
import unnamed.RemoteCall;

public class QQRemoteProxyForQfav$2
  extends Thread
{
  final QfavRemoteProxyClient this$0;
  
  public QQRemoteProxyForQfav$2(QfavRemoteProxyClient client)
  {
    this.this$0 = client;
  }
  
  @Override
  public void run()
  {
    for (;;)
    {
      if (QfavRemoteProxyClient.getPendingCalls(this.this$0).isEmpty()) {
        return;
      }
      RemoteCall call = (RemoteCall)QfavRemoteProxyClient.getPendingCalls(this.this$0).poll();
      // Poll may still return null, so null results are skipped and the loop checks for emptiness
      // again.
      if (call != null) {
        QfavRemoteProxyClient.postCall(this.this$0, call);
      }
    }
  }
}
