/*
 * Listens for JPush broadcasts and acts on two of them. When a notification arrives while the app
 * is running, it posts a PushNotifiyReceivedOtto on the shared bus. When the user opens a
 * notification, it reads the pushId from the JSON extras and passes it to intentActivity.
 * intentActivity then either posts a PushNotifiOpenOtto to the running app or launches
 * MainActivity, depending on the id group and whether the app is running. Every other action falls
 * through its branch and does nothing.
 */
package com.valderel.asthmanageraz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.valderel.asthmanageraz.ottomodel.PushNotifiOpenOtto;
import com.valderel.asthmanageraz.ottomodel.PushNotifiyReceivedOtto;
import com.valderel.asthmanageraz.ui.MainActivity;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.Utils;
import com.socks.library.KLog;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
		{
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// Nothing is posted when the app is not running, so a notification that arrives in the
			// background produces no bus event.
			if ( Utils.isApplicationRunning(context) ) {
				String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);
				// If the extras are missing, are not valid JSON or lack pushId, the exception is
				// swallowed and the event is still posted with an empty pushId.
				String pushId="";
				try {
					JSONObject jsonObject=new JSONObject(extras);
					pushId=jsonObject.getString("pushId");
				}catch (Exception e){
				}
				PushNotifiyReceivedOtto notifiyReceivedOtto=new PushNotifiyReceivedOtto();
				notifiyReceivedOtto.setPushId(pushId);
				BusProvider.getInstance().post(notifiyReceivedOtto);
			}

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String extras=bundle.getString(JPushInterface.EXTRA_EXTRA);
			KLog.i("extras ---------------- "+extras);
            try {

                JSONObject jsonObject=new JSONObject(extras);
                String pushId=jsonObject.getString("pushId");
                String uploadId="";
                // A non-numeric pushId makes parseInt throw; the catch below logs it and nothing
                // is opened.
                if(!TextUtils.isEmpty(pushId)){
					// Only id 30088 reads uploadId; for every other id it is passed on empty.
					if(Integer.parseInt(pushId)==30088){
						uploadId=jsonObject.getString("uploadId");
					}
                    intentActivity(context,Integer.parseInt(pushId),uploadId);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
		} else {
		}
	}

    /**
     * 跳转
     * @param context
     * @param pushId
     */
    private void intentActivity(Context context,int pushId,String uploadId){
        // Ids outside both case groups match no case and nothing happens.
        switch(pushId){
            // For this group a running app is told through the bus, so its subscribers decide what
            // to show; otherwise MainActivity is started with the id in the pushId extra.
            case 11:
            case 12:
            case 18:
            case 40045:
            case 40022:
            case 40048:
                if(Utils.isApplicationRunning(context)){
                    PushNotifiOpenOtto notifiOpenOtto=new PushNotifiOpenOtto();
                    notifiOpenOtto.setPushId(pushId);
                    BusProvider.getInstance().post(notifiOpenOtto);
                }else{
                    // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed
                    // to start one; CLEAR_TOP removes activities above an existing MainActivity in
                    // that task.
                    Intent intent = new Intent(context,MainActivity.class);
                    intent.putExtra("pushId",pushId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                break;
            // This group only brings the app up when it is not running, and passes no id; if the
            // app is running nothing happens.
            case 30022:
            case 40046:
            case 40047:
            case 40049:
            case 30023:
            case 30024:
            case 30025:
            case 10070:
                if(!Utils.isApplicationRunning(context)){
                    Intent intent = new Intent(context,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                break;
        }
    }

}
