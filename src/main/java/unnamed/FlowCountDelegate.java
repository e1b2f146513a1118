package unnamed;

import com.belbebex.communication.ModelCenter;

//请求流量计数类
public final class FlowCountDelegate implements FlowCounter {

    /**
     * Forwards the counts to the ModelCenter context when it implements FlowCounter; otherwise the
     * count is dropped without notice.
     */
    @Override
    public void countFlow(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, long paramLong) {
        FlowCounter counter = null;
        if ((ModelCenter.getInstance().getContext() != null) && (ModelCenter.getInstance().getContext() instanceof FlowCounter))
            counter = (FlowCounter) ModelCenter.getInstance().getContext();
        if (counter != null)
            counter.countFlow(paramBoolean, paramInt1, paramInt2, paramInt3, paramLong);
    }
}
