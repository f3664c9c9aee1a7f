/*
 * Response with remissionMedicineUrl and tellUserBookForApp strings plus inherited error fields.
 */
package com.valderel.asthmanageraz.fromdata;

public class CommonUrlData extends CommonData {
    public String remissionMedicineUrl;
    public String tellUserBookForApp;
}
