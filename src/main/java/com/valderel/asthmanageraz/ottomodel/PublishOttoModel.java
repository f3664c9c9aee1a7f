/*
 * Holds a publish flag and a String submitType. Both fields are public, so the getters and setters
 * are not the only way to change them.
 */
package com.valderel.asthmanageraz.ottomodel;

public class PublishOttoModel {

    public boolean publish;
    public String submitType;//submitType表示保存状态

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }
}
