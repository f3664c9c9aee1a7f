/*
 * Adds one productId string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

/**
 * 查询订单参数
 */
public class CheckOrderStatusParams extends BaseCommonParam {
    public String productId;

}
