/*
 * Builds a calendar day list and computes month strings and list positions around it.
 * getDateMonthDays parses two dates, walks every month from the first date's month to the last
 * date's month, and collects myMonthDays output. That output uses isBigOrLittleMonth for month
 * lengths and marks each day against a selected date. getMaxIndexByDate and getMinIndexByDate
 * derive positions in such a list, and getDate and getOffsetMonth produce shifted month strings.
 * Date patterns come from the caller, and parse failures are printed and fall back to defaults.
 */
package com.valderel.asthmanageraz.util;

import android.content.Context;

import com.valderel.asthmanageraz.params.RecordDays;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *  语音录用药日期过滤
 */
public class RecordDateHelper {
    /**
     * Lazily created shared instance; contexts passed to instance after the first are ignored.
     */
    public static RecordDateHelper mHelper;
    private Context mContext;
    private int mSyncStatus = 2;//默认同步成功

    public RecordDateHelper(Context mContext) {
        this.mContext = mContext;
    }

    public static RecordDateHelper instance(Context context) {
        if (mHelper == null)
            mHelper = new RecordDateHelper(context);
        return mHelper;
    }

    /**
     * 获取月份
     *
     * @param monthNO N个月
     * @return
     */
    public String getDate(int monthNO) {
        // Shifts today's month by monthNO, letting Calendar roll the year, and formats yyyy-MM.
        // Month 3 with monthNO -4 gives month 11 of the previous year, and month 7 prints as 07.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.MONTH, monthNO);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        StringBuffer sb = new StringBuffer();
        sb.append(year).append("-").append(month < 10 ? "0" + month : month);
        return sb.toString();
    }

    /**
     * 获取前或后月份
     *
     * @param selectDate
     * @param monthOffset
     * @return
     */
    public String getOffsetMonth(String dateType,String selectDate, int monthOffset) {
        String dates = "";
        DateFormat dt = new SimpleDateFormat(dateType);
        // Parses and formats with the same pattern, and returns the empty string on a parse
        // failure. Calendar clamps the day, so day 31 shifted into a 30-day month becomes day 30.
        try {
            Date mDate = dt.parse(selectDate);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(mDate);
            mCalendar.add(Calendar.MONTH, monthOffset);
            Date threeMonthAgoDate = mCalendar.getTime();
            DateFormat df3 = new SimpleDateFormat(dateType);
            dates = df3.format(threeMonthAgoDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * 获取某年、某月日,一,二三,四五...
     * @param dateType
     * @param firstDateValue
     * @param lastDateValue
     * @return
     */
    public List<RecordDays> getDateMonthDays(String dateType,String firstDateValue, String lastDateValue,String mSlectTime) {
        // Only the year and month of each date are used; if parsing fails, values not yet read
        // stay 0.
        int first_year = 0, first_month = 0,
                last_year = 0, last_month = 0;
        DateFormat dt = new SimpleDateFormat(dateType);
        try {
            Date firstDate = dt.parse(firstDateValue);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(firstDate);
            first_year = mCalendar.get(Calendar.YEAR);
            first_month = mCalendar.get(Calendar.MONTH) + 1;
            Date lastDate = dt.parse(lastDateValue);
            Calendar mCalendar2 = Calendar.getInstance();
            mCalendar2.setTime(lastDate);
            last_year = mCalendar2.get(Calendar.YEAR);
            last_month = mCalendar2.get(Calendar.MONTH) + 1;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<RecordDays> list = new ArrayList<RecordDays>();
        // Across years, months run from the first month to December of the first year, all twelve
        // months of any middle year, then January to the last month of the final year; e.g. months
        // 11 to 2 give 11, 12, 1, 2.
        if (first_year < last_year) {
            for (int i = first_year; i <= last_year; i++) {
                if (i == first_year) {
                    for (int j = first_month; j <= 12; j++) {
                        List<RecordDays> listMonth = myMonthDays(i, j,mSlectTime);
                        list.addAll(listMonth);
                    }
                } else if (i > first_year && i < last_year) {
                    for (int j = 1; j <= 12; j++) {
                        list.addAll(myMonthDays(i, j,mSlectTime));
                    }
                } else if (i == last_year) {
                    for (int j = 1; j <= last_month; j++) {
                        list.addAll(myMonthDays(i, j, mSlectTime));
                    }
                }
            }
        } else {
            // Otherwise only months first_month to last_month of last_year are produced; a first
            // month later than the last month yields an empty list.
            for (int j = first_month; j <= last_month; j++) {
                list.addAll(myMonthDays(last_year, j,mSlectTime));
            }
        }
        return list;
    }

    /**
     * 某年某月的所有日期
     *
     * @param year
     * @param month
     * @return
     */
    public List<RecordDays> myMonthDays(int year, int month,String mSlectTime) {
        List<RecordDays> list = new ArrayList<RecordDays>();
        int days = isBigOrLittleMonth(year, month);
        for (int i = 1; i <= days; i++) {
            RecordDays days2 = new RecordDays();
            StringBuffer sb = new StringBuffer();
            sb.append(year).append("-");
            sb.append(month < 10 ? "0" + month : month).append("-");
            sb.append(i < 10 ? "0" + i : i);
            // The date string is zero-padded, but the year, month and day fields hold plain
            // numbers such as 3.
            days2.setYear(String.valueOf(year));
            days2.setMonth(String.valueOf(month));
            days2.setDate(sb.toString());
            days2.setDay(String.valueOf(i));
            // Days before 2015 get status 0. Otherwise the zero-padded yyyy-MM-dd string compares
            // in date order against mSlectTime, so days after it get 0 and the rest, the selected
            // day included, get 2. mSlectTime must be non-null here, or compareTo throws.
            if(year<2015){
                days2.setStatus(0);
            }else{
                int aa = sb.toString().compareTo(mSlectTime);
                days2.setStatus(aa > 0 ? 0 : 2);
            }
            list.add(days2);
        }
        return list;
    }

    /**
     * 大月份还是小月份  1,3,5,7,8,10,12   大月  其他小月
     */
    public int isBigOrLittleMonth(int year,int month) {
        String[] monthsBig = {"1", "3", "5", "7", "8", "10", "12"};
        String[] monthsLittle = {"4", "6", "9", "11"};
        List<String> listBig = Arrays.asList(monthsBig);
        List<String> listLittle = Arrays.asList(monthsLittle);
        // Any month outside both lists, whether February or an out-of-range value such as 0 or 13,
        // takes the leap-year path: 1900 gives 28, and 2000 and 2016 give 29.
        if (listBig.contains(String.valueOf(month))) {
            return 31;
        } else if (listLittle.contains(String.valueOf(month))) {
            return 30;
        } else {
            boolean flag = false;
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {//判断闰年
                flag = true;
            } else {
                flag = false;
            }
            return flag ? 29 : 28;
        }
    }

    /**
     * 设置初始默认位置
     * @param dateType
     * @param dateValue
     * @param mList
     * @return
     */
    public int getMaxIndexByDate(String dateType,String dateValue,List<RecordDays> mList) {
        int index= 0;
        if (mList==null)
            return index;
        int size = mList.size();
        DateFormat mDateFormat = new SimpleDateFormat(dateType);
        try {
            Date mDate = mDateFormat.parse(dateValue);
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(mDate);
            int select_year = nowCalendar.get(Calendar.YEAR);
            int select_month = nowCalendar.get(Calendar.MONTH) + 1;

            Calendar mCalendar = Calendar.getInstance();
            int year_now = mCalendar.get(Calendar.YEAR);
            int month_now = mCalendar.get(Calendar.MONTH) + 1;
            int date_now = mCalendar.get(Calendar.DATE);

            int big_little_month = isBigOrLittleMonth(select_year, select_month);//所选日期所在月的天数
           int onePreMonth = isBigOrLittleMonth(year_now, month_now);//今天所在的整个月

           // onePreMonth - date_now + 1 counts today through month end; if the list ends on the
           // current month's last day, subtracting it from size gives today's index. E.g. size 90
           // and the 10th of a 30-day month give 90 - 21 = 69, then a 31-day selected month leaves
           // 38; results of 0 or less become 0.
           index = size - big_little_month - (onePreMonth-date_now+1);

           if(index<=0){
               index= 0;
           }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return index;
    }

    public int getMinIndexByDate(String dateType,String dateValue,List<RecordDays> mList) {
        int index = 0;
        if (mList == null)
            return index;
        DateFormat mDateFormat = new SimpleDateFormat(dateType);//yyyy-MM-dd
        try {
            Date mDate = mDateFormat.parse(dateValue);
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(mDate);
            int select_year = nowCalendar.get(Calendar.YEAR);
            // This month is one-based, like the other methods, so isBigOrLittleMonth gets the
            // selected month's number.
            int select_month = nowCalendar.get(Calendar.MONTH) + 1;
            int day = isBigOrLittleMonth(select_year, select_month);
            // The result is the selected month's day count plus one, e.g. 29 for a 28-day
            // February; a null list or a parse failure gives 0.
            index = day + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return index;
    }
}
