/*
 * Message summary response: strings for videoComments, circle, mission and ask, plus
 * newReplyCount, unReadCommentNum, the newest consult user's avatar, and error fields.
 */
package com.valderel.asthmanageraz.fromdata;

public class GetAllMsgFromData {
    public String errorCode;
    public String errorMsg;
    public String videoComments;
    public String circle;
    public String mission;
    public String newConsultsUserAvatar;
    public String newReplyCount;
    public String ask;
    public String unReadCommentNum;
}
