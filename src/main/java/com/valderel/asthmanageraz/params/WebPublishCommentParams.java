/*
 * Adds content and wikiId strings to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class WebPublishCommentParams extends BaseCommonParam {
    public String content;
    public String wikiId;
}
