/*
 * Builds and caches two identifiers: an app id, generated once as a random UUID and persisted
 * through SPUtils under app_id, and a client-info string joining device name, SDK version and app
 * version with "|". One shared instance is created lazily by newInstance.
 */
package com.valderel.asthmanageraz.network;

import android.content.Context;
import android.text.TextUtils;

import com.valderel.asthmanageraz.util.AppUtils;
import com.valderel.asthmanageraz.util.SPUtils;

import java.util.UUID;

public class BaseCommonInit {

    public static BaseCommonInit baseCommonInit;
    private Context mContext;
    private String mAppId = "";
    private String mClientInfo = "";

    public BaseCommonInit(Context context) {
        this.mContext = context;
        initCommonData(context);
	}

	/**
	 * Later calls return the first instance and ignore their Context argument.
	 */
	public static BaseCommonInit newInstance(Context context) {
        if (baseCommonInit == null) {
            baseCommonInit = new BaseCommonInit(context);
        }
        return baseCommonInit;
    }

	private void initCommonData(Context context) {
        mClientInfo = getClientInfo();
	}

    /**
     * Storage is read only while the cached id is empty, so a value given to setAppId takes
     * precedence over the stored one.
     */
    public String getAppId(){
        if(TextUtils.isEmpty(mAppId)){
            String baseAppid = (String) SPUtils.get(mContext,"app_id","");
            if (TextUtils.isEmpty(baseAppid)) {
                baseAppid = UUID.randomUUID().toString();
                SPUtils.put(mContext, "app_id", baseAppid);
            }
            mAppId = baseAppid;
        }
        return mAppId;
    }
    public void setAppId(String appId){
        this.mAppId = appId;

    }
    /**
     * Example: a 60-character device name keeps its first 50 characters before the join; once the
     * constructor caches the string, it is returned unchanged.
     */
    public String getClientInfo(){
        String clientInfo;
        if (TextUtils.isEmpty(mClientInfo)) {
            String machineType = AppUtils.getDeviceName();
            if (machineType.length() > 50) {
                machineType = machineType.substring(0, 50);
            }
            clientInfo = machineType + "|" + AppUtils.getSdkVersion() + "|" + AppUtils.getVersionName(mContext);
        } else {
            clientInfo = mClientInfo;
        }
        return clientInfo;
    }

}
