/*
 * Adds channel, orderCartId and orderId strings to the inherited common fields.
 */
package com.valderel.asthmanageraz.params;

/**
 * 提交支付参数
 */
public class SubmitPayParams extends BaseCommonParam {
    public String channel;

    public String orderCartId;
    public String orderId;
}
