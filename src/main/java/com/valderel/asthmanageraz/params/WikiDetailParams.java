/*
 * Adds one wikiId string, as WebZanParams does, to the common fields.
 */
package com.valderel.asthmanageraz.params;

public class WikiDetailParams extends  BaseCommonParam{
    public String wikiId;

}
