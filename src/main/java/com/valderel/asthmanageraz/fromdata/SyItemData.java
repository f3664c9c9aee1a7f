package com.valderel.asthmanageraz.fromdata;

/**
 * A remark with its creation time, adding two Strings to CommonData.
 */
public class SyItemData extends CommonData {
    public String createdTime;
    public String userRemark;
}
