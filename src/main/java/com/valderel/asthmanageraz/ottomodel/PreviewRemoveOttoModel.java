/*
 * Event bean with a single index; a position that was never set reads as 0, the first photo.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * 预览中删除的照片位置，通知其他页面移除该照片
 */
public class PreviewRemoveOttoModel {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
