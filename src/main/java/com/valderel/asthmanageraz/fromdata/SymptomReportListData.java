package com.valderel.asthmanageraz.fromdata;

/**
 * 症状报告 统计列表数据
 */
public class SymptomReportListData extends CommonData {
    /**
     * Per-day statistic entry; dayIndex is a String.
     */
    public String dayIndex;
    public String diaryDate; // 日期
    public String emergencies;// 急救
    public String type; // 类型
}
