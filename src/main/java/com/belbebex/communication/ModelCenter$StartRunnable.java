package com.belbebex.communication;

import com.belbebex.execution.BaseRunnable;

import unnamed.FavDataModel;
import unnamed.FavStateModel;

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
    FavDataModel.getInstance().start();
    FavStateModel.getInstance().start();
  }
  
  @Override
  public String getName()
  {
    return "ModelCenterStart";
  }
}
