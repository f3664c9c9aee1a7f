/*
 * Same paging and filter fields as CircleParams, plus a categoryId, all kept as strings.
 */
package com.valderel.asthmanageraz.params;

public class ConsultHotByLabelParams extends BaseCommonParam {
     public String categoryId;
     public String isHot;
     public String onlyMe;  //是否查自己的帖子
     public String pageNo;   //页数
     public String pageSize;  //每页加载数
     public String postType;  //帖子类型
}
