package com.valderel.asthmanageraz.fromdata;

/**
 * Summary of one wiki article.
 */
public class WikiDataList {
    public String wikiId;// 百科文章id
    public String title;// 百科文章标题
    public String preImg;// 百科配图url
    public String simpleDesc;// 百科简要
    public String commentNum;// 百科评论数量
    public String zanNum;// 点赞数量
    public String createdAt;// 创建时间
}
