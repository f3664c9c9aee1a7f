package com.valderel.asthmanageraz.fromdata;

/**
 * One comment on an uploaded video, tied to it by uploadId; isDoctor is a String flag.
 */
public class MyVideoCommentListData {
    public String avatar;
    public String isDoctor;
    public String nickname;
    public String id;
    public String createdAt;
    public String content;
    public String uploadId;

}
