/*
 * Asthma report response that keeps its own errorCode and errorMsg instead of extending
 * CommonData. Because it is Serializable, Java serialization of an instance also requires the
 * PefListData, PillsListData and VariationListData elements in its lists to be serializable;
 * otherwise it throws NotSerializableException. Its counts and PEF values are strings.
 */
package com.valderel.asthmanageraz.fromdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AsthmaReportFromData implements Serializable {
    public String other;
    public String actType;
    public String isCurrentMonth;
    public String pefAvg;
    public String scores;
    public String createTime;
    public List<PefListData> pefDayList;
    public List<PefListData> pefNightList;
    public String wake;
    public String emergencies;
    public String cough;
    public List<PillsListData> pillsList;
    public String wheeze;
    public String pefPredict;
    public String pefListSize;
    public ArrayList<VariationListData> variationList;
    public String pefMax;
    public String pefMin;
    public String errorCode;
    public String errorMsg;
}
