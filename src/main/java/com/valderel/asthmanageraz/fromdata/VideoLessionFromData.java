package com.valderel.asthmanageraz.fromdata;

import java.util.List;

/**
 * A list of VideoItems with a String videoSize and error fields.
 */
public class VideoLessionFromData {
    public List<VideoItems> dataList;
    public String videoSize;
    public String errorCode;
    public String errorMsg;
}
