/*
 * Holds an int zanType and two Strings, zanNum and wikiId. All values are stored as given,
 * unparsed and unchecked, and the int reads 0 until set.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * web评论或者点赞通知
 */
public class WebZanOttoModel {

    private int zanType;
    private String zanNum, wikiId;

    public int getZanType() {
        return zanType;
    }

    public void setZanType(int zanType) {
        this.zanType = zanType;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getWikiId() {
        return wikiId;
    }

    public void setWikiId(String wikiId) {
        this.wikiId = wikiId;
    }
}
