/*
 * Single no-argument callback fired by a click on a pager.
 */
package com.valderel.asthmanageraz.listener;

public interface ViewPagerClickListener {
    void viewPagerOnclick();
}
