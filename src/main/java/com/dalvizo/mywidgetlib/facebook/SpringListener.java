package com.dalvizo.mywidgetlib.facebook;

/**
 * Callbacks for one spring: end state change, each update, coming to rest and activation.
 */
public interface SpringListener {

    /**
     * 当弹簧目标改变时调用
     * @param spring
     */
    void onSpringEndStateChange(Spring spring);

    /**
     * 更新时spring时调用
     * @param spring
     */
    void onSpringUpdate(Spring spring);

    /**
     * 弹簧处于静止状态时被调用
     * @param spring
     */
    void onSpringAtRest(Spring spring);

    /**
     * 当激活新的活动弹簧时调用
     * @param spring
     */
    void onSpringActivate(Spring spring);

}
