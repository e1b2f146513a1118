/*
 * Background task that, once run through BaseRunnable, registers the NetworkComm listener first
 * and then the IPCComm receiver, each on its singleton.
 */
package com.belbebex.communication;

import com.belbebex.execution.BaseRunnable;

class ModelCenter$StartRunnable
  extends BaseRunnable
{
  final ModelCenter outer;
  
  ModelCenter$StartRunnable(ModelCenter outer)
  {
    super();
    this.outer = outer;
  }
  
  @Override
  public void doWork()
  {
    NetworkComm.getInstance().registerListener();
    IPCComm.getInstance().registerReceiver();
  }
  
  @Override
  public String getTaskName()
  {
    return "ModelCenterStart";
  }
}
