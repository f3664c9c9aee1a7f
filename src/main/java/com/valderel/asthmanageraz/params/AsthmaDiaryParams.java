/*
 * Adds one diaryDate string to the inherited common request fields.
 */
package com.valderel.asthmanageraz.params;

public class AsthmaDiaryParams extends BaseCommonParam {
    public String diaryDate;
}
