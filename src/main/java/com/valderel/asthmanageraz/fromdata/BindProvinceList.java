/*
 * One province with its id, name and list of cities.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

public class BindProvinceList {
    public ArrayList<BindHospitalList> cityList;
    public String provinceId;
    public String name;
}
