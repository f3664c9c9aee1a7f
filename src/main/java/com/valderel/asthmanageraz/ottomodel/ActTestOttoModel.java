/*
 * Mutable event bean posted on the Otto bus; the test type and score travel as strings that
 * subscribers parse as needed.
 */
package com.valderel.asthmanageraz.ottomodel;

/**
 * ACT/C-ACT 测试完成后发送：测试类型与得分
 */
public class ActTestOttoModel {
    private String actType;
    private String actScores;

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public String getActScores() {
        return actScores;
    }

    public void setActScores(String actScores) {
        this.actScores = actScores;
    }
}
