/*
 * Ad picture response: error fields plus the image URL, width and height as strings.
 */
package com.valderel.asthmanageraz.fromdata;

public class AdPicFromData {
    public String errorCode;
    public String errorMsg;
    public String url;
    public String width;
    public String height;
}
