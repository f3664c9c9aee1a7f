/*
 * ACT result response: scores, message, type, level, creation time and error fields.
 */
package com.valderel.asthmanageraz.fromdata;

public class GetActFromData {
    public String errorCode;
    public String errorMsg;
    public String scores;
    public String msg;
    public String type;
    public String level;
    public String createdTime;
}
