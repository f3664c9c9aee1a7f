/*
 * Request body for sending an invitation code: app id, request token, client info, language, sign
 * and the code itself, each a private String with a plain getter and setter. Unlike the
 * public-field response classes, nothing is reachable except through these accessors, and any
 * field left unset stays null.
 */
package com.valderel.asthmanageraz.fromdata;

public class BleInviteToData {
    private String appId;
    private String reqToken;
    private String clientInfo;
    private String language;
    /**
     * Stored exactly as given; no method here computes or verifies it.
     */
    private String sign;
    private String invitCode;

    public String getInvitCode() {
        return invitCode;
    }

    public void setInvitCode(String invitCode) {
        this.invitCode = invitCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getReqToken() {
        return reqToken;
    }

    public void setReqToken(String reqToken) {
        this.reqToken = reqToken;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
