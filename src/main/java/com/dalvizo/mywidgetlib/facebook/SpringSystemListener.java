package com.dalvizo.mywidgetlib.facebook;

/**
 * desc   : SpringSystem中开始计算一次性综合时被调用
 */
public interface SpringSystemListener {

    /**
     * 即将开始
     * @param springSystem
     */
    void onBeforeIntegrate(BaseSpringSystem springSystem);

    /**
     * 结束
     * @param springSystem
     */
    void onAfterIntegrate(BaseSpringSystem springSystem);
}
