/*
 * Single no-argument callback for a start click.
 */
package com.valderel.asthmanageraz.listener;

public interface LeadOnclickListener {
    void onStartClick();
}
