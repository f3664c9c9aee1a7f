/*
 * Event bean whose ints default to 0 when unset, so a subscriber cannot tell an unset score from a
 * real score of zero.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * 主页菜单栏刷新：ACT 得分与类型
 */
public class HomeMenuRefreshOtto {
    private int actScore;
    private int actType;

    public int getActScore() {
        return actScore;
    }

    public void setActScore(int actScore) {
        this.actScore = actScore;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }
}
