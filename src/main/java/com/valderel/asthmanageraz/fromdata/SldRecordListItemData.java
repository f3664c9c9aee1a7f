package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

/**
 * Groups SldRecordListItemChildData entries under one recordDate.
 */
public class SldRecordListItemData {
    public String recordDate;// 日期

    public ArrayList<SldRecordListItemChildData> recordList;
}
