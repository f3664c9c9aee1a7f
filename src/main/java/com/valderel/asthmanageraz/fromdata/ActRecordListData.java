/*
 * Dated ACT record groups, with errorCode and errorMsg inherited from CommonData.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

public class ActRecordListData extends CommonData {
    public ArrayList<ActRecordListChildData> dataList;
}
