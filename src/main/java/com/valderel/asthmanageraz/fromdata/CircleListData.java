/*
 * One circle post as listed: author, category with its color, content, keywords, pictures, zanNum
 * and commentNum counts, and a preview of the latest comment with its author and time. Flags such
 * as isHighlight, myZanFlag and lastCommentIsDoctor arrive as strings, so callers compare text
 * rather than booleans.
 */
package com.valderel.asthmanageraz.fromdata;

public class CircleListData {
    public String zanNum;
    public String controlStars;
    public String id;
    public String postType;
    public String categoryColor;
    public String isHighlight;
    public String status;
    public String updatedAt;
    public String myNewMsgNum;
    public String myZanFlag;
    public String userId;
    public String avatar;
    public String nickname;
    public String lastCommentIsDoctor;
    public String categoryId;
    public String content;
    public String clientInfo;
    public String lastCommentNickname;
    public String createdAt;
    public String clientIp;
    public String lastCommentTime;
    public String lastCommentContent;
    public String lastCommentUserId;
    public String picUrls;
    public String commentNum;
    public String picNum;
    public String keywords;
    public String categoryName;
}
