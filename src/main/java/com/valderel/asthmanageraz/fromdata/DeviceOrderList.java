/*
 * One device order: id, title, description, amount, number, status with display text, owner id,
 * and product image and price.
 */
package com.valderel.asthmanageraz.fromdata;

public class DeviceOrderList {
    public String mdTitle;
    public String mdUserId;
    public String orderStatusString;
    public String mdDescribe;
    public String id;
    public String prdImg;
    public String mdAmount;
    public String mdStatus;
    public String mdNumber;
    public String prdPrice;
}
