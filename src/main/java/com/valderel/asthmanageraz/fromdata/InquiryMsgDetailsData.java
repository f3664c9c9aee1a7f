/*
 * Holds one inquiry message with its replies, its media fields (video, audio, images), linked
 * lesson and wiki fields, and a list of thank options. The nested lists hold InquiryDetailDataList
 * and ThankListData entries. Java leaves both lists null until they are assigned, so check them
 * before iterating. Every scalar is a String, including counts such as totalCount and audioLength.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.List;

public class InquiryMsgDetailsData {

    public List<InquiryDetailDataList> dataList;

    /**
     * errorCode and errorMsg sit beside the payload, so one object carries both the result and its
     * status.
     */
    public String errorCode;
    public String errorMsg;
    public String id;
    public String content;
    public String contentType;
    public String isComplete;
    public String videoUrl;
    public String videoPic;
    public String createTime;
    public String totalCount;
    public String audioUrl;
    public String audioLength;
    public String imgUrls;
    public String senderPic;
    public String senderName;
    public String remarkName;
    public String lessionVideoTitle;
    public String lessionVideoDesc;
    public String lessionPreImg;
    public String thankTargetId;
    public String senderType;
    public List<ThankListData> thankList;
    public String tipButton;
    public String lessionUrl;
    public String patientUserId;
    public String actType;
    public String actScore;
    public String wikiUrl;
    public String wikiPreImg;
    public String wikiTitle;
    public String wikiSimpleDesc;
    public String wikiId;
    public String videoLessionId;


}
