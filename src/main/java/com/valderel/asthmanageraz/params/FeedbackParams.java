/*
 * Adds one content string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class FeedbackParams extends  BaseCommonParam{
    public String content;
}
