/*
 * Event carrying the encoded image bytes; the setter and getter pass the same array reference.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * 裁剪后的头像（JPEG 字节）
 */
public class ClipAvatarOttoModel {
    private byte[] bitmapBytes;

    public byte[] getBitmapBytes() {
        return bitmapBytes;
    }

    public void setBitmapBytes(byte[] bitmapBytes) {
        this.bitmapBytes = bitmapBytes;
    }
}
