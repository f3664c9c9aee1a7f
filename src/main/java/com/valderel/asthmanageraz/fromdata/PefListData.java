package com.valderel.asthmanageraz.fromdata;

/**
 * One PEF reading for a dayIndex and date, with a timeType on each entry.
 */
public class PefListData {
    public String dayIndex;
    public String date;
    public String pef;
    public String timeType;// 时间类型
}
