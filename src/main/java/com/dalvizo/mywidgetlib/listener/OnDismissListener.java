/*
 * Notified on dismissal, receiving the dismissed object as its argument.
 */
package com.dalvizo.mywidgetlib.listener;

public interface OnDismissListener {
    /**
     * dialog一般只在收回时调用
     */
    void onDismiss(Object o);

}
