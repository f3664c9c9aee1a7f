package com.valderel.asthmanageraz.fromdata;

/**
 * One PEF and FEV1 record entry.
 */
public class YjyRecordListItemChildData {
    public String id;
    public String dateStr;// 日期时间
    public String pef;// PEF值
    public String fev1;// FEV1值
    public String recordTime;// 记录时间
    public String source;// 数据录入方式
    public String type;// 类型
}
