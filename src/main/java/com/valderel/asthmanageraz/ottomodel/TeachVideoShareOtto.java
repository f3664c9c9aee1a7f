/*
 * Immutable event: the position is fixed by the constructor and exposed only through a getter.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * 视频分享后发送；position 为列表位置，-1 表示不是从列表分享
 */
public class TeachVideoShareOtto {
    private int position;

    public TeachVideoShareOtto(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
