/*
 * Carries one int setType, which is compared against the constants below.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * 操作视频界面信息(播放成功)
 */
public class VideoEventOtto {

    public static final int VIDEO_COMPLETE = 0;    //播放结束
    public static final int VIDEO_STAR = 1;
    public static final int VIDEO_PREPARED = 2; //视频信息已经准备好
    /**
     * Defaults to 0, which equals VIDEO_COMPLETE, so an event posted without setSetType reads as
     * that value.
     */
    private int setType;

    public int getSetType() {
        return setType;
    }

    public void setSetType(int setType) {
        this.setType = setType;
    }
}
