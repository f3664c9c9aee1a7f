/*
 * Adds postId, scores and type strings to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class SaveActParams extends BaseCommonParam {
    public String postId;
    public String scores;
    public String type;
}
