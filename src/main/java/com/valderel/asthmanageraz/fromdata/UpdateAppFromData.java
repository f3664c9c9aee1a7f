package com.valderel.asthmanageraz.fromdata;

/**
 * Update check result; short field names match the payload keys, so keep them unchanged.
 */
public class UpdateAppFromData {
    public String errorCode;
    public String errorMsg;//	返回信息
    public String ve;//	版本号
    public String nt;//	相关信息
    public String cd;//	校验码
    public String lk;//	下载连接
}
