/*
 * Mission video response: URL, seconds, byte size, title, description, lesson id, type, creation
 * time, share details and error fields.
 */
package com.valderel.asthmanageraz.fromdata;

public class GetMissionVideoFromData {
    public String errorCode;
    public String errorMsg;
    public String url;
    public String seconds;
    public String videoBytes;
    public String videoTitle;
    public String lessionId;
    public String videoType;
    public String createdAt;
    public String videoDesc;
    public TopShareData shareExtra;
}
