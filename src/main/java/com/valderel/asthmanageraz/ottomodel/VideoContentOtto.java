/*
 * Holds the four values that EventPost.videoContentEvent copies in before posting: a String
 * lessionId and three ints.
 */
package com.valderel.asthmanageraz.ottomodel;

public class VideoContentOtto {

    private String lessionId;
    /**
     * This is an int, not a boolean, so it holds whatever value the sender passes. Nothing here
     * limits it to 0 or 1.
     */
    private int hasThank;
    private int thankNum, shareNum;

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getThankNum() {
        return thankNum;
    }

    public void setThankNum(int thankNum) {
        this.thankNum = thankNum;
    }

    public int getHasThank() {
        return hasThank;
    }

    public void setHasThank(int hasThank) {
        this.hasThank = hasThank;
    }

    public String getLessionId() {
        return lessionId;
    }

    public void setLessionId(String lessionId) {
        this.lessionId = lessionId;
    }
}
