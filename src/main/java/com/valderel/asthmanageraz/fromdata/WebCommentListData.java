package com.valderel.asthmanageraz.fromdata;

/**
 * One comment with its id, the author's userId, avatar and nickname, the content and the creation
 * time.
 */
public class WebCommentListData {
    public String commentId;
    public String userId;
    public String avatar;
    public String nickname;
    public String content;
    public String createdAt;
}
