/*
 * Adds one tvc string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

/**
 * 更新app时的提交参数
 */
public class UpdateAppParams extends BaseCommonParam {
  public String tvc;
}
