package com.belbebex.communication;

import com.belbebex.execution.BaseRunnable;

/**
 * 被ModelCenter.stop调用
 */
class ModelCenter$StopRunnable
  extends BaseRunnable
{
  
  final ModelCenter outer;
  
  ModelCenter$StopRunnable(ModelCenter paramModelCenter)
  {
    super();
    this.outer = paramModelCenter;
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
