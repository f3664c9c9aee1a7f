package com.valderel.asthmanageraz.fromdata;

/**
 * A wiki article URL, its comment and like counts, the user's own like flag, share details and
 * error fields.
 */
public class WikiDetailFromData {
    public String wikiUrl;
    public String commentNum;
    public String zanNum;
    public String myZanFlag;

    public TopShareData shareExtra;//分享的

    public String errorCode;
    public String errorMsg;
}
