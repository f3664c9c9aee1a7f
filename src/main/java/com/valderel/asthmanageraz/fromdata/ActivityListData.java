/*
 * One activity entry: image, title, type, web URL or app target with untyped extra data, and share
 * details.
 */
package com.valderel.asthmanageraz.fromdata;

public class ActivityListData {
    public String activityImg;
    public String title;
    public String type;
    public String htmlUrl;
    public String appActivity;
    public Object appExtra;
    public TopShareData shareExtra;
}
