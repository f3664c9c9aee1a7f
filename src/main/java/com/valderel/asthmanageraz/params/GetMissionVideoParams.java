/*
 * Adds one itemId string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class GetMissionVideoParams extends BaseCommonParam {
    public String itemId;
}
