/*
 * Counterpart of the start task: doWork unregisters the NetworkComm listener, then the IPCComm
 * receiver, on the same singletons the start task registered them with.
 */
package com.belbebex.communication;

import com.belbebex.execution.BaseRunnable;

/**
 * 被ModelCenter.stop调用
 */
class ModelCenter$StopRunnable
  extends BaseRunnable
{
  
  final ModelCenter outer;
  
  ModelCenter$StopRunnable(ModelCenter outer)
  {
    super();
    this.outer = outer;
  }
  
  @Override
  public void doWork()
  {
    NetworkComm.getInstance().unregisterListener();
    IPCComm.getInstance().unregisterReceiver();
  }
  
  @Override
  public String getTaskName()
  {
    return "ModelCenterStop";
  }
}
