/*
 * Runnable that forwards a captured network status and reason to handleNetChanged on whichever
 * thread runs it.
 */
package com.belbebex;

import unnamed.QfavNetManager;

public class QfavNetManager$1
  implements Runnable
{
  final QfavNetManager manager;
  final int status;
  final int reason;
  
  public QfavNetManager$1(QfavNetManager paramQfavNetManager, int paramInt1, int paramInt2)
  {
    this.manager = paramQfavNetManager;
    this.status = paramInt1;
    this.reason = paramInt2;
  }
  
  @Override
  public void run()
  {
    QfavNetManager.handleNetChanged(manager, status, reason);
  }
}
