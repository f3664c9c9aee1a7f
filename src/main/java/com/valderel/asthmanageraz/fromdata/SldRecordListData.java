package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

/**
 * Error fields plus a list of SldRecordListItemData, one group for each record date.
 */
public class SldRecordListData {
    public String errorCode;
    public String errorMsg;
    public ArrayList<SldRecordListItemData> dataList;

}
