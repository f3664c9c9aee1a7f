package com.valderel.asthmanageraz.fromdata;

/**
 * Summary of one reply post, with the sender and doctor title, a content type with short text, and
 * an optional audio URL and length.
 */
public class NewReplyList1 {
    public String postId;
    public String createTime;
    public String senderName;
    public String senderPic;
    public String doctorTitle;
    public String contentType;
    public String simpleContent;
    public String audioUrl;
    public String audioLength;
}
