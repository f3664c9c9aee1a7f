/*
 * Add and minus callbacks, each receiving the same pair of ints.
 */
package com.valderel.asthmanageraz.listener;

public interface RecordItemViewOnListener {
    void addOnListener(int x, int y);
    void minusOnListener(int x, int y);
}
