package com.valderel.asthmanageraz.fromdata;

/**
 * One recorded entry under a date. hasPills, source and type are plain Strings, not typed flags,
 * so compare them as text.
 */
public class SldRecordListItemChildData {
    public String id;
    public String dateStr;// 日期时间
    public String hasPills;// 是否有用药
    public String recordTime;// 记录时间
    public String source;// 数据录入方式
    public String type;// 类型
}
