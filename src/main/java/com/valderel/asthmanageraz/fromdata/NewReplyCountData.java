package com.valderel.asthmanageraz.fromdata;

/**
 * A new-reply count and a sender picture, with errorCode and merrorMsg as the status fields.
 */
public class NewReplyCountData {
    public String newReplyCount;

    public String senderPic;

    public String errorCode;
    public String merrorMsg;
}
