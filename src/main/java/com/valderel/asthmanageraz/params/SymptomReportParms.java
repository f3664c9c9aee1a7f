/*
 * Adds userId and yearMonth strings to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

/**
 * 哮喘症状参数
 */
public class SymptomReportParms extends BaseCommonParam {
        public String userId;
        public String yearMonth;
}
