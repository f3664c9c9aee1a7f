/*
 * Holds screen height and width as strings alongside the inherited common fields.
 */
package com.valderel.asthmanageraz.params;

public class AdPicParams extends BaseCommonParam {
    public String screenHeight;
    public String screenWidth;
}
