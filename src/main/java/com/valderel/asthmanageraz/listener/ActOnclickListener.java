/*
 * Callback that reports a click as a list position plus an int type.
 */
package com.valderel.asthmanageraz.listener;

public interface ActOnclickListener {
    void ActOnclick(int position, int type);
}
