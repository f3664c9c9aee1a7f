/*
 * One comment on a circle post: author id, avatar and nickname, parent consultId, content,
 * timestamps, client details, reply target name and pictures.
 */
package com.valderel.asthmanageraz.fromdata;

public class CircleCommentItems {
    public String id;
    public String userId;
    public String avatar;
    public String nickname;
    public String consultId;
    public String status;
    public String content;
    public String updatedAt;
    public String clientInfo;
    public String createdAt;
    public String clientIp;
    public String commentTargetName;
    public String picUrls;
    public String picNum;
}
