/*
 * Adds isDoctor and uploadId strings to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class MyVideoDetailParams extends BaseCommonParam {
      public String isDoctor;
      public String uploadId;
}
