/*
 * Serializable value passed as an Intent extra from recording to upload. Its three strings are
 * fixed at construction and only read through getters, and the duration is text holding whole
 * seconds.
 */
package com.valderel.asthmanageraz.fromdata;

import java.io.Serializable;

/**
 * 录制页面交给上传页面的视频：postId、本地路径、时长(秒)
 */
public class MediaIntent implements Serializable {
    private String postId;
    private String path;
    private String time;

    public MediaIntent(String postId, String path, String time) {
        this.postId = postId;
        this.path = path;
        this.time = time;
    }

    public String getPostId() {
        return postId;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }
}
