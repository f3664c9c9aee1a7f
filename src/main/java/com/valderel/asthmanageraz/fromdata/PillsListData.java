package com.valderel.asthmanageraz.fromdata;

/**
 * A pill count for one day, keyed by dayIndex and date, all as Strings.
 */
public class PillsListData {
    public String dayIndex;
    public String date;
    public String pillsCount;
}
