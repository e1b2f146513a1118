/*
 * Resolves string resource ids through the application object captured at class load, returning an
 * empty string when the lookup throws.
 */
package com.belbebex.util;

import com.tencent.common.app.BaseApplicationImpl;

public class HardCodeUtil
{
  public static BaseApplicationImpl application = BaseApplicationImpl.sApplication;
  
  public static String getString(int paramInt)
  {
    try
    {
      return application.getResources().getString(paramInt);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return "";
  }
}
