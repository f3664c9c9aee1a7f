/*
 * Carries one int, supplied to the constructor, in a public field that is not final.
 */
package com.valderel.asthmanageraz.ottomodel;

public class FinishBuyDevOttoModel {

    public int FINISH_ACTIVITY = 0;

    public FinishBuyDevOttoModel(int finishActivity) {
        this.FINISH_ACTIVITY = finishActivity;
    }
}
