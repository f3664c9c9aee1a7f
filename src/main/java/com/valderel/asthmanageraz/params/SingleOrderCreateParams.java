/*
 * Eleven String fields for one order, covering product, receiver, express and user details, over
 * the common fields.
 */
package com.valderel.asthmanageraz.params;

public class SingleOrderCreateParams extends BaseCommonParam {
    public String describe;
    public String express;
    public String expressNo;
    public String orderNumber;
    public String prdId;
    public String receiveAddr;
    public String receiveName;
    public String receivePhone;
    public String title;
    public String userId;
    public String userName;
}
