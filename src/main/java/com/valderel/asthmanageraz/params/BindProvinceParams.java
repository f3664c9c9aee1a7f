/*
 * Adds only an orderBy string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

/**
 * 地区绑定参数
 */
public class BindProvinceParams extends BaseCommonParam {
    public String orderBy;
}
