package com.valderel.asthmanageraz.fromdata;

/**
 * The class body is empty, so instances carry no data.
 */
public class ShareData {
}
