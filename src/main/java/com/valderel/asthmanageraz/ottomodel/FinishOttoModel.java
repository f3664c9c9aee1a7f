/*
 * Event bean; isFinish is a public field with a setter but no getter, so subscribers read the
 * field directly.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * ACT 测试结果保存后发送：完成状态
 */
public class FinishOttoModel {
    public boolean isFinish;
    private int status;

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
