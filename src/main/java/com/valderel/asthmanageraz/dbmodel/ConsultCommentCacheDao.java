/*
 * Caches comment text keyed by cacheId in the ConsultCommentCache table. hasCache, query, update
 * and delete all select rows with the condition cacheId = ?. insertCache adds a row without any
 * check, so a second insert for the same id leaves two rows.
 */
package com.valderel.asthmanageraz.dbmodel;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.socks.library.KLog;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 描    述：咨询评论缓存评论内容表
 */
public class ConsultCommentCacheDao {
    private Context mContext;

    public ConsultCommentCacheDao(Context context) {
        mContext = context;
    }

    /**
     * 是否有此条cache
     */
    public boolean hasCache(String cacheId) {
        boolean hasCache = false;
        // An empty or null id returns false without touching the database.
        if (!TextUtils.isEmpty(cacheId)) {
            List<ConsultCommentCache> consultCache = DataSupport.where("cacheId = ?", cacheId).find(ConsultCommentCache.class);
            if (null != consultCache && consultCache.size() > 0) {
                hasCache = true;
            }
        }
        return hasCache;
    }

    /**
     * 插入一条
     */
    public void insertCache(String cacheId, String content) {
        ConsultCommentCache commentCache=new ConsultCommentCache();
        commentCache.setCacheId(cacheId);
        commentCache.setContent(content);
        commentCache.saveThrows();
        KLog.i("consult insertCircleCache is " +commentCache.isSaved());
    }

    /**
     * 更新某条cache
     */
    public void update(String cacheId,String content){
        ContentValues values=new ContentValues();
        values.put("content",content);
        // Rewrites content on every row with this id and returns how many rows changed; zero means
        // no row existed, and nothing is inserted.
        int updateIndex=DataSupport.updateAll(ConsultCommentCache.class,values,"cacheId = ?",cacheId);
        KLog.i("consult updateIndex is " +updateIndex);
    }

    /**
     * 查询某条
     */
    public String query(String cacheId) {
        String queryContent = "";
        List<ConsultCommentCache> allData = DataSupport.where("cacheId = ?", cacheId).find(ConsultCommentCache.class);
        if (allData != null && allData.size() > 0) {
            // Only the first matching row is read; a missing row and null content both give an
            // empty string, never null.
            queryContent = TextUtils.isEmpty(allData.get(0).getContent()) ? "" : allData.get(0).getContent();
        }
        return queryContent;
    }

    /**
     * 删除某条
     */
    public void delete(String cacheId){
        int delId=DataSupport.deleteAll(ConsultCommentCache.class,"cacheId = ?",cacheId);
        KLog.i("consult delete index is "+delId);
    }
}
