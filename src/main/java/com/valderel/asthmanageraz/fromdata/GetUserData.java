/*
 * User profile response: id, account, avatar, name, gender, age, height, weight and remark, a
 * province list, and two MedicineList lists for used and remission medicines next to a separate
 * useMedicine string. Every scalar field is a String.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

public class GetUserData {
    public String avatar;
    public ArrayList<ProvinceData> provinceList;
    public String userId;
    public String gender;
    public String errorCode;
    public String errorMsg;
    public String age;
    public ArrayList<MedicineList> remissionMedicineList;
    public String fullname;
    public String useMedicine;
    public String userRemark;
    public String account;
    public ArrayList<MedicineList> useMedicineList;
    public String height;
    public String weight;
}
