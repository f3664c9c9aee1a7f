/*
 * Pairs a post id with a total count. EventPost.consultReadEvent fills both and posts the object.
 * Both are Strings and are passed through unparsed.
 */
package com.valderel.asthmanageraz.ottomodel;

public class ConsultReadOtto {
    private String postId;
    private String totalCount;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
