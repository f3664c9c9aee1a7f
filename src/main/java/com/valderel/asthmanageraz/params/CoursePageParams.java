/*
 * Adds pageNo and pageSize as strings to the inherited common fields.
 */
package com.valderel.asthmanageraz.params;

public class CoursePageParams extends BaseCommonParam {
    public String pageNo;
    public String pageSize;
}
