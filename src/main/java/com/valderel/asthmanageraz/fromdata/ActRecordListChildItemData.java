/*
 * One ACT record: date string, score and two type fields, all strings.
 */
package com.valderel.asthmanageraz.fromdata;

public class ActRecordListChildItemData {
    public String dateStr;
    public String score;
    public String actType;
    public String type;
}
