package com.valderel.asthmanageraz.fromdata;

/**
 * Detail of one order, with buyer, amount, product, status and its created, paid and refund times.
 * It also holds the delivery receiver, address, phone and express tracking, plus error fields.
 * Amounts and times are Strings.
 */
public class OrderDetailFromData {
    public String userId;
    public String userName;
    public String amount;
    public String number;
    public String prdId;
    public String title;
    public String describe;
    public String status;
    public String createdAt;
    public String paidAt;
    public String refundAt;

    public String receiveAddr;
    public String receiveName;
    public String receivePhone;
    public String express;
    public String expressNo;


    public String errorCode;
    public String errorMsg;

}
