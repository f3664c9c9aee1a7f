/*
 * Adds age, gender and height, each as a string, to the common fields.
 */
package com.valderel.asthmanageraz.params;

public class GetPefModifyInfoParams extends BaseCommonParam {
    public String age;
    public String gender;
    public String height;
}
