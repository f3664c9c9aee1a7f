package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

/**
 * Symptom report with SymptomReportListData lists for cough, wheeze, night waking and emergencies,
 * a String total for each, and SyItemData remarks. Each list is null until assigned.
 */
public class SymptomReportData extends CommonData {
    public ArrayList<SymptomReportListData> coughList;// 咳嗽
    public ArrayList<SymptomReportListData> wheezeList;// 喘息
    public ArrayList<SymptomReportListData> wakeList;// 夜醒
    public ArrayList<SymptomReportListData> emergenciesList;// 急救

    /**
     * Totals that match the lists above, kept as Strings.
     */
    public String cough;// 咳嗽
    public String wheeze;// 喘息
    public String wake;// 夜醒
    public String emergencies;// 急救

    public ArrayList<SyItemData> userRemarkList;// 症状备注
}
