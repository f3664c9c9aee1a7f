/*
 * Adds a single yearMonth string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

/**
 * 哮喘报告参数
 */
public class AsthmaReportParams extends BaseCommonParam {
    public String yearMonth;
}
