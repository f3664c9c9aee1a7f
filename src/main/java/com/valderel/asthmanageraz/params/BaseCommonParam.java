/*
 * Subclasses inherit these five public Strings alongside their own request fields.
 */
package com.valderel.asthmanageraz.params;

/**
 * 请求参数公共部分
 */

public class BaseCommonParam {
    public String appId;
    public String sign;
    public String reqToken;
    public String language;
    public String clientInfo;
}
