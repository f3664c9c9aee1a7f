package com.valderel.asthmanageraz.fromdata;

/**
 * Holds a single useMedicine String and nothing else.
 */
public class MedicineList {
    public String useMedicine;

}
