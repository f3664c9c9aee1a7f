/*
 * Holds three show flags, for video, bbs and ask, plus message counts for bbs and ask only. There
 * is no count for video.
 */
package com.valderel.asthmanageraz.ottomodel;

public class MsgOttoModel {

    private boolean showVideo, showBbs, showAsk;
    /**
     * Both counts default to 0. The setters store any int unchecked, negative values included.
     */
    private int bbsMsgNum, askMsgNum;

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public boolean isShowBbs() {
        return showBbs;
    }

    public void setShowBbs(boolean showBbs) {
        this.showBbs = showBbs;
    }

    public boolean isShowAsk() {
        return showAsk;
    }

    public void setShowAsk(boolean showAsk) {
        this.showAsk = showAsk;
    }

    public int getBbsMsgNum() {
        return bbsMsgNum;
    }

    public void setBbsMsgNum(int bbsMsgNum) {
        this.bbsMsgNum = bbsMsgNum;
    }

    public int getAskMsgNum() {
        return askMsgNum;
    }

    public void setAskMsgNum(int askMsgNum) {
        this.askMsgNum = askMsgNum;
    }
}
