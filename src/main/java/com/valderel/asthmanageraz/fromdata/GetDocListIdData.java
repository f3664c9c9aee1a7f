/*
 * Doctor list of GetDocIdData entries, with inherited error fields.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

public class GetDocListIdData extends CommonData {
    public ArrayList<GetDocIdData> doctorList;
}
