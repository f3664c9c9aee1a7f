/*
 * Holds one float, which EventPost.setDefPefEvent sets before posting.
 */
package com.valderel.asthmanageraz.ottomodel;

public class PefValueOtto {

    private float pefValue;

    public float getPefValue() {
        return pefValue;
    }

    public void setPefValue(float pefValue) {
        this.pefValue = pefValue;
    }
}
