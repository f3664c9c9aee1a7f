/*
 * Unlike its neighbours, extends nothing, and keeps month, status and year as ints.
 */
package com.valderel.asthmanageraz.params;

public class RecordMonthParams {
    public String date;
    public int month;
    public int status;
    public int year;
}
