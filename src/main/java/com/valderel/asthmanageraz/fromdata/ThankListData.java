package com.valderel.asthmanageraz.fromdata;

import java.io.Serializable;

/**
 * One thank option with a name, picture and price. It implements Serializable, and every field is
 * a String, so instances pass through Java serialization as they are.
 */
public class ThankListData implements Serializable {
    public String id;
    public String thankName;
    public String thankPic;
    public String thankPrice;
}
