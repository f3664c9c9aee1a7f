package com.valderel.asthmanageraz.fromdata;

/**
 * One push item with a title, content, icon and H5 URL, plus goType and consultId.
 */
public class OperationAdviceListData {
    public String consultId;
    public String goType;
    public String h5Url;
    public String iconUrl;
    public String pushContent;
    public String pushTitle;
}
