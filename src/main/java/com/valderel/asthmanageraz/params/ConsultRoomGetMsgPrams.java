/*
 * Paging strings plus appVersion and queryVideoList, all as text, over the common fields.
 */
package com.valderel.asthmanageraz.params;

public class ConsultRoomGetMsgPrams extends BaseCommonParam  {
    public String appVersion;
    public String pageNo;
    public String pageSize;
    public String queryVideoList;
}
