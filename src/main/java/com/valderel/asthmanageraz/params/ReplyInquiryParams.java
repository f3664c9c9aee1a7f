/*
 * Six reply fields held as strings, including audioLength, so even the audio length is text.
 */
package com.valderel.asthmanageraz.params;

public class ReplyInquiryParams extends BaseCommonParam {
    public String audioLength;
    public String audioUrl;
    public String imgUrls;
    public String postId;
    public String replyContent;
    public String replyType;
}
