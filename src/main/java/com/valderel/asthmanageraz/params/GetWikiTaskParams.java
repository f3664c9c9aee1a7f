/*
 * Adds one itemId string, as GetMissionVideoParams does, to the common fields.
 */
package com.valderel.asthmanageraz.params;

public class GetWikiTaskParams extends BaseCommonParam {
    public String itemId;
}
