/*
 * Adds pageNo, pageSize and wikiType strings to the inherited common fields.
 */
package com.valderel.asthmanageraz.params;

public class WikiListParams extends BaseCommonParam {
    public String pageNo;
    public String pageSize;
    public String wikiType;
}
