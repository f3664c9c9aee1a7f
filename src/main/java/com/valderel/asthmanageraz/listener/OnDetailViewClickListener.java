/*
 * Callbacks for detail-view clicks; the grid callback passes the whole image list with the tapped
 * index.
 */
package com.valderel.asthmanageraz.listener;

import com.valderel.asthmanageraz.view.Image;

import java.util.List;

/**
 * 图文详情点击事件回调接口
 */
public interface OnDetailViewClickListener {
    void OnZanClick();

    void OnCommentClick();

    void OnNineGridItemClick(List<Image> images, int idx);
}
