package com.valderel.asthmanageraz.fromdata;

/**
 * One lesson video with its URLs, preview, length, size, title, type, thank and share counts. It
 * also holds a TopShareData with the share details.
 */
public class VideoItems {
    public String url;
    public String preImg;
    public String seconds;
    public String videoBytes;
    public String videoDesc;
    public String hasThank;
    public String thankNum;
    public String lessionId;
    public String videoTitle;
    public String shareNum;
    public String videoType;
    public String videoUrl;
    public TopShareData shareExtra;//分享的

}
