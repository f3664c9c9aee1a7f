/*
 * Nine String fields of device settings and state, such as power and the clocks, over the common
 * fields.
 */
package com.valderel.asthmanageraz.params;

public class SyncDeviceStatusParams extends BaseCommonParam {
    public String autoSync;
    public String dayClock;
    public String dayClockStatus;
    public String deviceTime;
    public String deviceType;
    public String deviceVersion;
    public String nightClock;
    public String nightClockStatus;
    public String power;

}
