/*
 * Read-only share payload with no setters: Gson fills the fields by reflection, so field names
 * must match the JSON keys, and Serializable lets it travel in an Intent.
 */
package com.valderel.asthmanageraz.fromdata;

import java.io.Serializable;

/**
 * 分享数据（标题、描述、图片、链接），由 Gson 从接口的 shareExtra 填充
 */
public class TopShareData implements Serializable {
    private String title;
    private String desc;
    private String imgUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}
