/*
 * Dialog subclass whose look comes wholly from the theme resource passed in; it only adds a
 * wrapper for closing on outside touches.
 */
package com.valderel.asthmanageraz.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 应用统一的对话框，样式由themeResId决定（R.style中的各种dialog样式）
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * false时点击对话框外部不关闭
     */
    public void setMyDialogCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }
}
