/*
 * A city's name and id as two strings.
 */
package com.valderel.asthmanageraz.fromdata;

public class CityData {
    public String cityName;
    public String cityId;
}
