/*
 * Adds channelId and userId strings to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class DrugstoreParams extends BaseCommonParam {
  public String channelId;
  public String userId;
}
