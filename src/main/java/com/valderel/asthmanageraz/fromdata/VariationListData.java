package com.valderel.asthmanageraz.fromdata;

/**
 * One variation value for a dayIndex and date, all Strings.
 */
public class VariationListData {
    public String dayIndex;
    public String date;
    public String variation;
}
