/*
 * Holds a consult id, comment and zan figures and an int enterStatus. Every value comes in through
 * a setter, and nothing here is checked or derived.
 */
package com.valderel.asthmanageraz.ottomodel;

public class CommentOrLikeOttoModel {

    /**
     * Kept as a String rather than a number, as are zanFlag and zanNum, so nothing here parses or
     * range-checks them.
     */
    private String commentNum;
    private String zanFlag;
    private String zanNum;
    private String consultId;
    private int enterStatus;

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getZanFlag() {
        return zanFlag;
    }

    public void setZanFlag(String zanFlag) {
        this.zanFlag = zanFlag;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public int getEnterStatus() {
        return enterStatus;
    }

    public void setEnterStatus(int enterStatus) {
        this.enterStatus = enterStatus;
    }
}
