/*
 * LitePal table model holding one consult's unsent comment text under its cacheId.
 */
package com.valderel.asthmanageraz.dbmodel;

import org.litepal.crud.DataSupport;

/**
 * 咨询评论缓存评论内容表：每个咨询(cacheId)一行未发送的评论。
 * 字段名即列名，ConsultCommentCacheDao 的查询条件与 ContentValues 用到它们。
 */
public class ConsultCommentCache extends DataSupport {
    /**
     * Written here but never read back by this class; it is the lookup key column.
     */
    private String cacheId;
    private String content;

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
