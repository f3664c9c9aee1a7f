/*
 * Item clicks pass an index with a rank; button clicks pass an index with a type.
 */
package com.valderel.asthmanageraz.listener;

public interface OnTaskItemOnclickListener {
    void OnItemOnclick(int index, int rank);
    void OnButtonOnclick(int index, int type);
}
