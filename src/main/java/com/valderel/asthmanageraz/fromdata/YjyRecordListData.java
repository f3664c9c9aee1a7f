package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;
import java.util.List;

/**
 * Records for one diaryDate grouped as YjyRecordListItemData, with PEF max, min, average and
 * predicted values. It also has sixty and eighty fields, day and night PefListData lists, and
 * error fields.
 */
public class YjyRecordListData  {
    public String diaryDate;
    public ArrayList<YjyRecordListItemData> dataList;//记录详细数据

    public String pefMax;
    public String pefMin;
    public String pefAvg;
    public String pefPredict;
    public String sixty;
    public String eighty;
    public List<PefListData> pefDayList;
    public List<PefListData> pefNightList;

    public String errorCode;
    public String errorMsg;
}
