package com.valderel.asthmanageraz.fromdata;

/**
 * Symptom totals for a report; each count is held as a String.
 */
public class ReportBodyInfo {
    public String limitation;// 活动受限
    public String cough;//咳嗽次数
    public String wheeze;//喘息次数
    public String wake;//夜醒次数
    public String other;//其他原因天数
    public String emergencies;//急诊次数
}
