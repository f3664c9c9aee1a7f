package com.valderel.asthmanageraz.ottomodel;

/**
 * 更新视频结束
 */
public class VideoUpdateFinishOtto {
}
