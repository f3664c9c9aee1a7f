/*
 * Drives the spring system by hand. Each step adds a fixed interval to a simulated clock starting
 * at zero and runs one loop at that time. It returns whether the system is idle, and false when
 * stopped or when no system is set.
 */
package com.dalvizo.mywidgetlib.facebook;

/**
 * desc   : 按固定时间步手动推进的Looper
 */

public class SteppingLooper extends SpringLooper {
    private long mLastTime;
    private boolean mStarted;

    @Override
    public void start() {
        mStarted = true;
        mLastTime = 0;
    }

    public boolean step(long timeStep) {
        boolean isIdle = false;
        if (mSpringSystem != null && mStarted) {
            long time = mLastTime + timeStep;
            mSpringSystem.loop(time);
            mLastTime = time;
            isIdle = mSpringSystem.getIsIdle();
        }
        return isIdle;
    }

    @Override
    public void stop() {
        mStarted = false;
    }
}
