/*
 * One page of courses: paging counters as strings, the course list, a background image field and
 * error fields.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.List;

public class CoursePageFromData {
    public String errorCode;
    public String errorMsg;
    public String totalPage;
    public String totalCount;
    public String dataSize;
    public String pageNo;
    public List<CoursePageListData> dataList;
    public String backgroudImg;
}
