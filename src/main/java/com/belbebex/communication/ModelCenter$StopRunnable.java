package com.belbebex.communication;

import com.belbebex.execution.BaseRunnable;

import unnamed.FavDataModel;
import unnamed.FavStateModel;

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
    FavDataModel.getInstance().stop();
    FavStateModel.getInstance().stop();
  }
  
  @Override
  public String getName()
  {
    return "ModelCenterStop";
  }
}
