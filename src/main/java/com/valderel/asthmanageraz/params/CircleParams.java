/*
 * Paging and filter fields held as strings, so pageNo and pageSize are text rather than numbers.
 */
package com.valderel.asthmanageraz.params;

public class CircleParams extends BaseCommonParam {
    public String isHot;
    public String onlyMe;  //是否查自己的帖子
    public String pageNo;   //页数
    public String pageSize;  //每页加载数
    public String postType;  //帖子类型
}
