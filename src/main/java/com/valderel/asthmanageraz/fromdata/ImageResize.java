package com.valderel.asthmanageraz.fromdata;

/**
 * A width and a height held as floats, with no logic; both are 0 until set.
 */
public class ImageResize {
    public float targetWidth;
    public float targetHeight;
}
