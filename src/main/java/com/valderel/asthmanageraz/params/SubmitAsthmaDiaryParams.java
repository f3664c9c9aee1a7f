/*
 * Eleven String fields for one diary entry keyed by diaryDate, so pef1, pef2 and every symptom
 * flag are text.
 */
package com.valderel.asthmanageraz.params;

public class SubmitAsthmaDiaryParams extends BaseCommonParam {
    public String cough;
    public String daylightFlag;
    public String diaryDate;
    public String emergencies;
    public String nightFlag;
    public String note;
    public String pef1;
    public String pef2;
    public String seeDoctor;
    public String wake;
    public String wheeze;
}
