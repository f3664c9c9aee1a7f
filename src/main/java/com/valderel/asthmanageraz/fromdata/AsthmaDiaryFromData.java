/*
 * Response body for one asthma diary entry, extending CommonData so errorCode and errorMsg come
 * with it. Every value arrives as a String, including numeric-looking ones such as scores, pef1,
 * pef2, pefPredict, pefMax, pefMin, eighty and sixty, so callers must parse them and handle null
 * or empty text. Day and night PEF readings come as two separate PefListData lists, and the
 * daylightFlag and nightFlag strings sit alongside them.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

public class AsthmaDiaryFromData extends CommonData {
    public String other;
    public String actType;
    public String isCurrentMonth;
    public String scores;
    public String createTime;
    public String contLevString;
    public ArrayList<PefListData> pefDayList;
    public ArrayList<PefListData> pefNightList;
    public String wake;
    public String limitation;
    public String emergencies;
    public String cough;
    public String seeDoctor;
    public String useMedicine;
    public String wheeze;
    public String controls;
    public String eighty;
    public String pefPredict;
    public String pefMax;
    public String pefMin;
    public String sixty;
    public String pefAddress;
    public String actAddress;
    public String variationAddress;
    public String daylightFlag;   //白天标识
    public String nightFlag;   //夜间标识
    public String pef1;
    public String pef2;
    public String diaryDate;
    public String note;
}
