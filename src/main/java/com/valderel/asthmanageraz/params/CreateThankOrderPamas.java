/*
 * Six String fields, including thankPrice, so the amount is held as text rather than a number.
 */
package com.valderel.asthmanageraz.params;

public class CreateThankOrderPamas extends BaseCommonParam {
    public String channel;
    public String id;
    public String postId;
    public String targetUserId;
    public String thankDesc;
    public String thankPrice;
}
