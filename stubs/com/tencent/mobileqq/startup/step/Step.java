// Stand-in for the host app's Step: one step of the host's startup sequence; the host's startup is not rebuilt.
package com.tencent.mobileqq.startup.step;

public class Step {
    /** Runs the step; nothing of the host's startup is left to do here. */
    public boolean step() {
        return true;
    }

    public static class AmStepFactory {
        public static Step createStep(int id, Object director, int[] subSteps) {
            return new Step();
        }
    }
}
