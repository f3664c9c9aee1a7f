/*
 * Adds one wikiId string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class WebZanParams extends BaseCommonParam {
    public String wikiId;
}
