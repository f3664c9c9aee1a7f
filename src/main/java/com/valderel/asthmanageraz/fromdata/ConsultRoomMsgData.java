/*
 * Consultation room response: messages, the bound doctor's id, name and picture, default doctor
 * name and picture, apply status, and error fields.
 */
package com.valderel.asthmanageraz.fromdata;

import java.util.List;

public class ConsultRoomMsgData {
    public String doctorPic;
    public String errorCode;
    public String errorMsg;
    public List<ConsultRoomList> dataList;
    public String doctorName;
    public String doctorId;
    public String defaultDoctorName;
    public String applyStatus;
    public String defaultDoctorPic;
}
