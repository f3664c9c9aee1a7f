package com.valderel.asthmanageraz.ottomodel;

/**
 * 主页操作事件
 */
public class HomeEventOtto {
}
