package com.valderel.asthmanageraz.fromdata;

/**
 * Medication usage totals for a report, held as Strings.
 */
public class ReportMedicalInfo {
    public String all;//共用了多少个
    public String used;//总用量
    public String dayUsed;//每天用量
    public String emergenUsed;//急救药物用量

}
