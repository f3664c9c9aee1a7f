package com.valderel.asthmanageraz.fromdata;

/**
 * One result with scores, actType, createTime and an isCurrentMonth String flag.
 */
public class ReportActInfo {
    public String isCurrentMonth;
    public String scores;

    public String actType;
    public String createTime;
}
