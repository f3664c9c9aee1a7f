package com.valderel.asthmanageraz.fromdata;

/**
 * One reply in an inquiry thread, with sender and doctor details, reply content as text, picture
 * URLs or audio, and thank data. Every field is a String, so audioLength and thankPrice must be
 * parsed before any arithmetic, and any of them may be null.
 */
public class InquiryDetailDataList {
    public String id;
    public String createTime;
    public String senderName;
    public String senderPic;
    public String doctorName;
    public String doctorTitle;
    public String doctorPic;
    public String replyContentType;
    public String replyPicUrls;
    public String replyContent;
    public String audioUrl;
    public String audioLength;
    public String thankType;
    public String thankPrice;
}
