/*
 * Adds buttonOrCancel, lessionId and thankOrShare strings to the common fields.
 */
package com.valderel.asthmanageraz.params;

public class VideoThankOrShareParams extends BaseCommonParam {
    public String buttonOrCancel;
    public String lessionId;//课程id
    public String thankOrShare;
}
