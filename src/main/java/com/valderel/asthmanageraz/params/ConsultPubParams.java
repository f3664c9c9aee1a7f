/*
 * Holds chatType, content, imgUrls and postId strings beyond the common fields.
 */
package com.valderel.asthmanageraz.params;

public class ConsultPubParams extends BaseCommonParam {
    public String chatType;
    public String content;
    public String imgUrls;
    public String postId;
}
