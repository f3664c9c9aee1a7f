/*
 * Holds one image's URL, width and height, all set in the constructor; only the URL has a getter.
 */
package com.valderel.asthmanageraz.view;

/**
 * 帖子中的一张图片：地址与显示尺寸
 */
public class Image {
    private String url;
    private int width;
    private int height;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}
