/*
 * One city inside a province: the city's id and name.
 */
package com.valderel.asthmanageraz.fromdata;

public class BindHospitalList {
    public String cityId;
    public String cityName;
}
