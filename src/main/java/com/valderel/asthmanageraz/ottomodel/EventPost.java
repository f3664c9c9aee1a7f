/*
 * Wraps the Otto Bus from BusProvider so callers can register subscribers, unregister them and
 * post events. Each typed post method builds a fresh event object, copies its arguments into it
 * through setters and posts it. Otto then delivers the event to the subscribing methods of
 * registered objects that take that event's class. An object must be registered on the same bus
 * before a post to receive it, and should be unregistered when done.
 */
package com.valderel.asthmanageraz.ottomodel;

import com.valderel.asthmanageraz.util.BusProvider;
import com.squareup.otto.Bus;

/**
 * otto使用-post
 */
public class EventPost {

    /**
     * Taken once for each EventPost instance when it is constructed. Every method below goes
     * through this bus.
     */
    private Bus mBus = BusProvider.getInstance();

    public void busRegister(Object object) {
        mBus.register(object);
    }

    /**
     * Otto throws IllegalArgumentException when asked to unregister an object that is not
     * currently registered, so each call should pair with an earlier busRegister.
     */
    public void busUnregister(Object object) {
        mBus.unregister(object);
    }

    /**
     * Posts any object as it is. Delivery is chosen by the object's runtime class, so the typed
     * methods below only save building the event by hand.
     */
    public void postObject(Object object) {
        mBus.post(object);
    }

    /**
     * 获取新消息
     *
     * @param msgType 新消息类型
     */
    public void postGetNewMsg(int msgType) {
        // Each call builds a new event, so values from an earlier post never carry over.
        GetNewMsgOtto gn = new GetNewMsgOtto();
        gn.setMsgType(msgType);
        mBus.post(gn);
    }

    /**
     * 主页菜单栏刷新
     *
     * @param actScore 评分
     * @param actType  活动类型
     */
    public void postHomeMenuResearchEvent(int actScore, int actType) {
        HomeMenuRefreshOtto hmr = new HomeMenuRefreshOtto();
        hmr.setActScore(actScore);
        hmr.setActType(actType);
        mBus.post(hmr);
    }

    /**
     * 同步结束
     *
     * @param syncSuccess 同步情况(true:成功,false:失败)
     */
    public void postSyncSuccessEvent(boolean syncSuccess) {
        SyncSuccessOtto ss = new SyncSuccessOtto();
        ss.setSyncSuccess(syncSuccess);
        mBus.post(ss);
    }

    /**
     * 我的设备中订单刷新
     *
     * @param orderId  设备订单id
     * @param mdStatus 设备订单状态
     */
    public void deviceOrderControlEvent(String orderId, int mdStatus) {
        MyDeviceOrderOtto mdo = new MyDeviceOrderOtto();
        mdo.setOrderId(orderId);
        mdo.setMdStatus(mdStatus);
        mBus.post(mdo);
    }

    /**
     * 设置默认的pef值
     */
    public void setDefPefEvent(float defPefValue) {
        PefValueOtto pv = new PefValueOtto();
        pv.setPefValue(defPefValue);
        mBus.post(pv);
    }

    /**
     * 标为已读消息Event
     */
    public void consultReadEvent(String postId, String totalCount) {
        ConsultReadOtto cr = new ConsultReadOtto();
        cr.setPostId(postId);
        cr.setTotalCount(totalCount);
        mBus.post(cr);
    }

    /**
     * 清空新消息
     */
    public void newReplyClearEvent() {
        // The event has no fields, so subscribers react to its class alone.
        NewReplyClearOtto nrc = new NewReplyClearOtto();
        mBus.post(nrc);
    }

    /**
     * 设备控制(蓝牙设备使用)
     *
     * @param controlType 操作蓝牙类型
     * @param devType     设备类型
     * @param multiDevice 是否支持多设备
     */
    public void bleControlEvent(int controlType, int devType, boolean multiDevice) {
        BleControlOtto cl = new BleControlOtto();
        cl.setControlType(controlType);
        cl.setDevType(devType);
        cl.setMultiDevice(multiDevice);
        mBus.post(cl);
    }

    /**
     * 购买礼物成功
     */
    public void giftToDocSuccessEvent() {
        GiftToDocSuccessOtto gtds = new GiftToDocSuccessOtto();
        mBus.post(gtds);
    }

    /**
     * 更新视频结束
     */
    public void updateVideoEvent() {
        VideoUpdateFinishOtto vuf = new VideoUpdateFinishOtto();
        mBus.post(vuf);
    }

    /**
     * 视频详情
     *
     * @param lessionId 课程id
     * @param hasThank  是否已经点赞
     * @param thankNum  点赞数
     * @param shareNum  分享数
     */
    public void videoContentEvent(String lessionId, int hasThank, int thankNum, int shareNum) {
        VideoContentOtto vc = new VideoContentOtto();
        vc.setLessionId(lessionId);
        vc.setHasThank(hasThank);
        vc.setThankNum(thankNum);
        vc.setShareNum(shareNum);
        mBus.post(vc);
    }
}
