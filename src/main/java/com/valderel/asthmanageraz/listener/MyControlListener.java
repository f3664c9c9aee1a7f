/*
 * Receives page selection and scroll-state changes, each passed as one int.
 */
package com.valderel.asthmanageraz.listener;

public interface MyControlListener {
    void onPageScrollStateChanged(int position);
    void onPageSelected(int position);
}
