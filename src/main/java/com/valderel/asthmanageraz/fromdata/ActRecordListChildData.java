/*
 * One date's group of ACT record items, keyed by recordDate.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

public class ActRecordListChildData {
    public String recordDate;
    public ArrayList<ActRecordListChildItemData> recordList;
}
