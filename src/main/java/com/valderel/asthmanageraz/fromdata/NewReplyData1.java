package com.valderel.asthmanageraz.fromdata;

import java.util.List;

/**
 * A list of NewReplyList1 entries, with errorCode and errorMsg.
 */
public class NewReplyData1 {
    public List<NewReplyList1> dataList;

    public String errorCode;
    public String errorMsg;
}
