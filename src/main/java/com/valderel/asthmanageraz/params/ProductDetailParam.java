/*
 * Adds one productId string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class ProductDetailParam extends BaseCommonParam {
    public String productId;
}
