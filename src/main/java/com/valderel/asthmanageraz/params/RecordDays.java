/*
 * Setter-only bean for one calendar cell: year, month, day and the full date are separate strings,
 * and status reads 0 when it is never set.
 */
package com.valderel.asthmanageraz.params;

/**
 * 记录月中的一天（RecordDateHelper 生成）
 */
public class RecordDays {
    private String year;
    private String month;
    private String date;//yyyy-MM-dd
    private String day;
    private int status;//0，或 2 表示不晚于所选日期

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
