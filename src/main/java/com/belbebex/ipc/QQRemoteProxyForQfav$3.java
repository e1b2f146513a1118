/*
 * Runnable that, each time it runs, passes the one call captured at construction to the client's
 * transferCall.
 */
package com.belbebex.ipc;

import unnamed.QfavRemoteProxyClient;
import unnamed.RemoteCall;

public class QQRemoteProxyForQfav$3
  implements Runnable
{
  final QfavRemoteProxyClient this$0;
  final RemoteCall val$call;
  
  public QQRemoteProxyForQfav$3(QfavRemoteProxyClient client, RemoteCall call)
  {
    this.this$0 = client;
    this.val$call = call;
  }
  
  @Override
  public void run()
  {
    QfavRemoteProxyClient.transferCall(this.this$0, this.val$call);
  }
}
