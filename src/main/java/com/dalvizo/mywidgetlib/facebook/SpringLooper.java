/*
 * Declares only start and stop; subclasses reach the system through the protected mSpringSystem
 * field.
 */
package com.dalvizo.mywidgetlib.facebook;

/**
 * desc   : 驱动BaseSpringSystem随时间推进的Looper
 */
public abstract class SpringLooper {
    protected BaseSpringSystem mSpringSystem;

    public abstract void start();

    public abstract void stop();
}
