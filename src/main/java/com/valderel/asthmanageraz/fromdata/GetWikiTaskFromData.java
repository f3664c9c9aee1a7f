/*
 * Wiki task response: title, URL, wiki id, share details and error fields.
 */
package com.valderel.asthmanageraz.fromdata;

public class GetWikiTaskFromData {
    public String errorCode;
    public String errorMsg;
    public String title;
    public String url;
    public String wikiId;
    public TopShareData shareExtra;
}
