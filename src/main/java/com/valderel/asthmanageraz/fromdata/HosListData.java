package com.valderel.asthmanageraz.fromdata;

/**
 * One organisation entry with orgId, orgName and an enable flag, all held as Strings.
 */
public class HosListData {
    public String orgId;
    public String orgName;

    public String enable;

}
