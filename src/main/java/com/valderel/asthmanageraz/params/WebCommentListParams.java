/*
 * Adds paging strings and a wikiId to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class WebCommentListParams extends  BaseCommonParam {
    public String pageNo;
    public String pageSize;
    public String wikiId;
}
