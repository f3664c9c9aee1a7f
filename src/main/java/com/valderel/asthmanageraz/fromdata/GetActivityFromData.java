/*
 * Activity list response: the list, its size as a string, a pefAddress string and error fields.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.List;

public class GetActivityFromData {
    public String pefAddress;
    public String errorCode;
    public String errorMsg;
    public String activityListSize;
    public List<ActivityListData> activityList;
}
