/*
 * Response listing provinces, each carrying its cities, plus error fields.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

public class BindProvinceFromData {
    public String errorCode;
    public String errorMsg;
    public ArrayList<BindProvinceList> provinceList;
}
