/*
 * Lets the HTTP layer count traffic without knowing the app: each count goes straight on to
 * whatever runtime ModelCenter holds, looked up again on every call, so a replaced runtime
 * receives counts from the next call on.
 */
package com.belbebex.execution;

import com.belbebex.communication.ModelCenter;
import com.tencent.mobileqq.utils.httputils.IHttpCommunicatorFlowCount;

//请求流量计数类
public final class DefaultHttpListener implements IHttpCommunicatorFlowCount {

    /**
     * Forwards the counts to the ModelCenter runtime when it implements IHttpCommunicatorFlowCount;
     * otherwise the count is dropped without notice.
     */
    @Override
    public void countFlow(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, long paramLong) {
        IHttpCommunicatorFlowCount counter = null;
        // instanceof alone already rejects null; the five arguments are passed on untouched and in
        // the same order.
        if ((ModelCenter.getInstance().getAppRuntime() != null) && (ModelCenter.getInstance().getAppRuntime() instanceof IHttpCommunicatorFlowCount))
            counter = (IHttpCommunicatorFlowCount) ModelCenter.getInstance().getAppRuntime();
        if (counter != null)
            counter.countFlow(paramBoolean, paramInt1, paramInt2, paramInt3, paramLong);
    }
}
