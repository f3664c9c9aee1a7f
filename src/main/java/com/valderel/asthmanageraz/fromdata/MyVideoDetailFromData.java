package com.valderel.asthmanageraz.fromdata;

import java.util.List;

/**
 * Pairs a VideoDetailData with its MyVideoCommentListData entries and a String comment count, plus
 * error fields.
 */
public class MyVideoDetailFromData {
    public List<MyVideoCommentListData> commentList;
    public VideoDetailData videoDetail;
    public String commentListSize;

    public String errorCode;
    public String errorMsg;


}
