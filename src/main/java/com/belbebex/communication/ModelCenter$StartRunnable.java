package com.belbebex.communication;

import com.belbebex.execution.BaseRunnable;

class ModelCenter$StartRunnable
  extends BaseRunnable
{
  final ModelCenter outer;
  
  ModelCenter$StartRunnable(ModelCenter paramModelCenter)
  {
    super();
    this.outer = paramModelCenter;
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
