/*
 * Seven String fields for one video, so seconds and videoBytes are held as text too.
 */
package com.valderel.asthmanageraz.params;

public class UploadVideoParams extends BaseCommonParam  {
    public String postId;
    public String preImg;
    public String seconds;
    public String url;
    public String videoBytes;
    public String videoDesc;
    public String videoType;
}
