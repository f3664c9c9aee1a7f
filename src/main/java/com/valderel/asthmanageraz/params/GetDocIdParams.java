/*
 * Adds one invitationCode string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class GetDocIdParams extends BaseCommonParam {
    public String invitationCode;
}
