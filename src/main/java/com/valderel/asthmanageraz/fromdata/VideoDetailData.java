package com.valderel.asthmanageraz.fromdata;

/**
 * One uploaded video's detail: URLs, preview image, length, byte size, description, correction
 * status and comment count, all Strings.
 */
public class VideoDetailData {
    public String preImg;
    public String commentNum;
    public String uploadId;
    public String seconds;
    public String createdAt;
    public String videoUrl;
    public String url;
    public String videoDesc;
    public String correctStatus;
    public String videoBytes;
}
