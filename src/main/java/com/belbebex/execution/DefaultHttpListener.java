package com.belbebex.execution;

import com.belbebex.communication.ModelCenter;
import com.tencent.mobileqq.utils.httputils.IHttpCommunicatorFlowCount;

import mqq.app.AppRuntime;

/**
 * Traffic counter of the tasks' shared engine: passes the counts on to the app runtime when it
 * counts traffic, otherwise drops them.
 */
public class DefaultHttpListener implements IHttpCommunicatorFlowCount
{
	@Override
	public void countFlow(boolean flag, int i, int iOption, int networkType, long lWriteBytes)
	{
		AppRuntime app = ModelCenter.getInstance().getAppRuntime();
		if (app instanceof IHttpCommunicatorFlowCount)
			((IHttpCommunicatorFlowCount) app).countFlow(flag, i, iOption, networkType, lWriteBytes);
	}
}
