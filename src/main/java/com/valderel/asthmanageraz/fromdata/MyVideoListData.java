/*
 * One of the user's own uploaded videos, with media URLs, length, byte size, description and
 * correction status. It also carries the latest doctor comment with its time, and a count of new
 * messages. Every numeric value stays a String.
 */
package com.valderel.asthmanageraz.fromdata;

/**
 * 我的视频 列表 子项数据
 */
public class MyVideoListData {
    public String uploadId;
    public String videoUrl;
    public String url;
    public String preImg;
    public String seconds;
    public String videoBytes;
    public String videoDesc;
    public String createdAt;
    public String correctStatus;
    public String commentNum;
    public String lastDocNickname;
    public String lastDocComment;
    public String lastDocCommentAt;//最后评论时间
    public String myNewMsgNum;// 新评论数

}
