package com.valderel.asthmanageraz.fromdata;

/**
 * A token and its expireTime, both Strings, with error fields.
 */
public class QiNiuTokenFromData {
    public String token;
    public String expireTime;

    public String errorCode;
    public String errorMsg;
}
