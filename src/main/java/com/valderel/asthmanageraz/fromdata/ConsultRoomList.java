/*
 * One consultation room message. Field groups for several content kinds sit side by side: text,
 * pictures, audio with its length, video with a cover, a lesson video, a wiki article and an ACT
 * score. Alongside them come contentType, notifyType, sender details, read and reply status, and
 * ids. Every field is a String, including totalCount and audioLength.
 */
package com.valderel.asthmanageraz.fromdata;

public class ConsultRoomList {
    public String msgId;
    public String doctorTitle;
    public String createTime;
    public String isComplete;
    public String wikiUrl;
    public String senderType;
    public String newReplyPersonName;
    public String audioLength;
    public String videoUrl;
    public String lessionUrl;
    public String picUrls;
    public String replyStatus;
    public String videoPic;
    public String wikiId;
    public String notifyType;
    public String actType;
    public String videoLessionId;
    public String patientUserId;
    public String senderPic;
    public String content;
    public String audioUrl;
    public String contentType;
    public String id;
    public String senderId;
    public String lessionVideoTitle;
    public String lessionPreImg;
    public String wikiTitle;
    public String wikiSimpleDesc;
    public String lessionVideoDesc;
    public String totalCount;
    public String readStatus;
    public String senderName;
    public String wikiPreImg;
    public String actScore;
}
