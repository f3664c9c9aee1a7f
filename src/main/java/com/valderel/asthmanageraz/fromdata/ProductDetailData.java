package com.valderel.asthmanageraz.fromdata;

/**
 * A product's detail: name, description, current and original price, category, stock, status,
 * images, detail URL and timestamps. It also holds errorCode and errorMsg; the prices stay
 * Strings.
 */
public class ProductDetailData {
    public String describe;
    public String name;
    public String price;
    public String priceOrigin;
    public String category;
    public String avatarImg;
    public String detailUrl;
    public String stock;
    public String status;
    public String createdAt;
    public String updatedAt;
    public String id;

    public String errorCode;
    public String errorMsg;
}
