/*
 * Keeps the URL set in the CommonUrlDb table up to date in a single row. updateAllUrl checks
 * whether any row exists, then either builds and saves a new entity or writes a ContentValues
 * update to the row with id 1. Both paths skip null or empty arguments, so a caller can pass only
 * the URLs that changed.
 */
package com.valderel.asthmanageraz.dbmodel;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import org.litepal.crud.DataSupport;

/**
 * 描    述：公用url
 */
public class CommonUrlDbDao {
    private Context mContext;

    public CommonUrlDbDao(Context context) {
        mContext = context;
    }

    /**
     * 更新所有的url
     */
    public void updateAllUrl(String pefGuideUrl, String docLearnUrl, String actTestUrl, String variationUrl, String pefRecordUrl, String remissionMedicineUrl, String tellUserBookForAppUrl) {
        // findFirst returns null when the table has no rows, which picks the insert path; any
        // existing row, whatever its id, picks the update path.
        CommonUrlDb urlDb = DataSupport.findFirst(CommonUrlDb.class);
        if (urlDb == null) {//插入
            insert(pefGuideUrl,docLearnUrl, actTestUrl,variationUrl,pefRecordUrl,remissionMedicineUrl, tellUserBookForAppUrl);
        } else {//更新
            update(pefGuideUrl,docLearnUrl,actTestUrl,variationUrl,pefRecordUrl,remissionMedicineUrl, tellUserBookForAppUrl);
        }
    }

    /**
     * Empty or null arguments leave the matching field null in the new row; saveThrows raises an
     * exception rather than returning quietly if the save fails.
     */
    public void insert(String pefGuideUrl, String docLearnUrl, String actTestUrl, String variationUrl, String pefRecordUrl, String remissionMedicineUrl, String tellUserBookForAppUrl) {
        CommonUrlDb urlDb = new CommonUrlDb();
        if (!TextUtils.isEmpty(pefGuideUrl)) {
            urlDb.setPefGuideUrl(pefGuideUrl);
        }
        if (!TextUtils.isEmpty(docLearnUrl)) {
            urlDb.setDocLearnUrl(docLearnUrl);
        }
        if (!TextUtils.isEmpty(actTestUrl)) {
            urlDb.setActTestUrl(actTestUrl);
        }
        if (!TextUtils.isEmpty(variationUrl)) {
            urlDb.setVariationUrl(variationUrl);
        }
        if (!TextUtils.isEmpty(pefRecordUrl)) {
            urlDb.setPefRecordUrl(pefRecordUrl);
        }
        if (!TextUtils.isEmpty(remissionMedicineUrl)) {
            urlDb.setRemissionMedicineUrl(remissionMedicineUrl);
        }
        if (!TextUtils.isEmpty(tellUserBookForAppUrl)) {
            urlDb.setTellUserBookForApp(tellUserBookForAppUrl);
        }
        urlDb.saveThrows();
    }

    /**
     * Writes only the non-empty arguments, so update("", "x", "", "", "", "", "") changes
     * docLearnUrl alone and keeps every other stored URL. The keys are column names, not setter
     * names.
     */
    public void update(String pefGuideUrl, String docLearnUrl, String actTestUrl, String variationUrl, String pefRecordUrl, String remissionMedicineUrl, String tellUserBookForAppUrl) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(pefGuideUrl)) {
            values.put("pefGuideUrl", pefGuideUrl);
        }
        if (!TextUtils.isEmpty(docLearnUrl)) {
            values.put("docLearnUrl", docLearnUrl);
        }
        if (!TextUtils.isEmpty(actTestUrl)) {
            values.put("actTestUrl", actTestUrl);
        }
        if (!TextUtils.isEmpty(variationUrl)) {
            values.put("variationUrl", variationUrl);
        }
        if (!TextUtils.isEmpty(pefRecordUrl)) {
            values.put("pefRecordUrl", pefRecordUrl);
        }
        if (!TextUtils.isEmpty(remissionMedicineUrl)) {
            values.put("remissionMedicineUrl", remissionMedicineUrl);
        }
        if (!TextUtils.isEmpty(tellUserBookForAppUrl)) {
            values.put("tellUserBookForApp", tellUserBookForAppUrl);
        }
        // Targets the row whose id is 1, not the row that findFirst returned.
        DataSupport.update(CommonUrlDb.class, values, 1L);
    }
}
