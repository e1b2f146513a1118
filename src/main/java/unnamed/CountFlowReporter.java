/*
 * Flow counter that forwards each traffic count to the shared model center's context, but only
 * when that context is itself a flow counter.
 */
package unnamed;

import com.belbebex.communication.ModelCenter;

public final class CountFlowReporter
  implements FlowCounter
{
  @Override
  public void countFlow(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, long paramLong)
  {
    // The context is looked up again on every call rather than cached; if it is null or not a flow
    // counter, the count is dropped without any log.
    FlowCounter localFlowCounter = (((FavContextNode)ModelCenter.getInstance()).getContext() != null) && ((ModelCenter.getInstance().getContext() instanceof FlowCounter))
        ? (FlowCounter)ModelCenter.getInstance().getContext() : null;
    if (localFlowCounter != null) {
      localFlowCounter.countFlow(paramBoolean, paramInt1, paramInt2, paramInt3, paramLong);
    }
  }
}
