/*
 * Reports that web loading finished, and passes an int status on the Zan click.
 */
package com.valderel.asthmanageraz.listener;

public interface WebHeaderViewListener {
    void onWebFinish();
    void onZanClick(int status);
}
