/*
 * Holds a fixed set of page URLs as one LitePal-mapped row, with each field becoming a column of
 * the same name. CommonUrlDbDao fills it through the setters on insert, and through those column
 * names as string keys on update. Renaming a field therefore also means changing the matching key
 * there.
 */
package com.valderel.asthmanageraz.dbmodel;

import org.litepal.crud.DataSupport;

/**
 * 描    述：存放固定的url
 */
public class CommonUrlDb extends DataSupport {
    private String pefGuideUrl;
    private String actTestUrl;//自测控制率页面
    private String variationUrl;//哮喘控制变异性页面
    private String pefRecordUrl;//峰速仪-峰值记录
    private String docLearnUrl;//点此去学习跳转
    private String remissionMedicineUrl;//缓解药列表
    /**
     * Its column is named tellUserBookForApp, without a Url suffix, and the update key in
     * CommonUrlDbDao must spell it the same way.
     */
    private String tellUserBookForApp;//用户指南

    public CommonUrlDb() {

    }

    /**
     * Fills only the first two URLs; the other five stay null until their setters run.
     */
    public CommonUrlDb(String pefGuideUrl, String actTestUrl) {
        this.pefGuideUrl = pefGuideUrl;
        this.actTestUrl = actTestUrl;
    }

    public String getPefGuideUrl() {
        return pefGuideUrl;
    }

    public void setPefGuideUrl(String pefGuideUrl) {
        this.pefGuideUrl = pefGuideUrl;
    }

    public String getActTestUrl() {
        return actTestUrl;
    }

    public void setActTestUrl(String actTestUrl) {
        this.actTestUrl = actTestUrl;
    }

    public String getVariationUrl() {
        return variationUrl;
    }

    public void setVariationUrl(String variationUrl) {
        this.variationUrl = variationUrl;
    }

    public String getPefRecordUrl() {
        return pefRecordUrl;
    }

    public void setPefRecordUrl(String pefRecordUrl) {
        this.pefRecordUrl = pefRecordUrl;
    }

    public String getDocLearnUrl() {
        return docLearnUrl;
    }

    public void setDocLearnUrl(String docLearnUrl) {
        this.docLearnUrl = docLearnUrl;
    }

    public String getRemissionMedicineUrl() {
        return remissionMedicineUrl;
    }

    public void setRemissionMedicineUrl(String remissionMedicineUrl) {
        this.remissionMedicineUrl = remissionMedicineUrl;
    }

    public String getTellUserBookForApp() {
        return tellUserBookForApp;
    }

    public void setTellUserBookForApp(String tellUserBookForApp) {
        this.tellUserBookForApp = tellUserBookForApp;
    }
}
