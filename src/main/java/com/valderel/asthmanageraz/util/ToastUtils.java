/*
 * Shows a short toast built from the my_dialog_toast layout, with an icon and a message, centred
 * on the screen. The two overloads differ only in taking the message as a string resource id or as
 * ready text.
 */
package com.valderel.asthmanageraz.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valderel.asthmanageraz.R;

/**
 *  自定义toast弹窗
 */

public class ToastUtils {

    public static void centerToast(Context context,int strId,int imgRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_dialog_toast, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.my_toast_img);
        imageView.setImageResource(imgRes);
        TextView mTextView = (TextView) view.findViewById(R.id.my_toast_text);
        // setText(int) looks the id up as a string resource, so strId must be a real string
        // resource id or the lookup throws.
        mTextView.setText(strId);
        Toast toast = new Toast(context);
        toast.setView(view);
        // CENTER with zero offsets replaces the toast's default placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void centerToast(Context context, String value,int imgRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_dialog_toast, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.my_toast_img);
        imageView.setImageResource(imgRes);
        TextView mTextView = (TextView) view.findViewById(R.id.my_toast_text);
        mTextView.setText(value);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
