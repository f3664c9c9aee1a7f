/*
 * Receives the index of the item that became selected.
 */
package com.dalvizo.mywidgetlib.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
