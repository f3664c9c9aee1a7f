/*
 * Adds an orgList of HosListData entries to whatever CommonData already carries; there is no
 * logic.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.ArrayList;

public class HosData  extends CommonData{
    public ArrayList<HosListData> orgList;
}
