/*
 * One doctor entry: id, name, title, department and picture.
 */
package com.valderel.asthmanageraz.fromdata;

public class GetDocIdData {
    public String doctorPic;
    public String doctorTitle;
    public String department;
    public String doctorName;
    public String doctorId;
}
