package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

/**
 * A province id and name with its list of CityData entries.
 */
public class ProvinceData {
    public String provinceId;
    public String name;
    public ArrayList<CityData> cityList;

}
