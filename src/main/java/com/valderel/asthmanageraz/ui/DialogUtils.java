/*
 * Builds and shows modal dialogs over a given Context: loading indicators, tap-to-close alerts, a
 * self-closing toast-style dialog and two-button prompts that open other screens. Each method
 * inflates a layout, wraps it in a MyDialog with a chosen style, fills its text or image views,
 * attaches listeners that capture the final dialog reference, and then shows it. Most methods
 * return the shown dialog so the caller can dismiss it later. The two prompt methods return
 * nothing and close themselves from their own buttons. No state is kept between calls.
 */
package com.valderel.asthmanageraz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.view.DoubleTextView;
import com.valderel.asthmanageraz.view.MyDialog;

public class DialogUtils {

    /**
     * Shows the loading layout with its text left as inflated; nothing closes it but the caller,
     * so the returned dialog must be dismissed.
     */
    public static MyDialog load(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.load_layout, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);
        myDialog.setContentView(v);
        myDialog.show();
        return myDialog;
    }

    public static MyDialog load(Context context, int strId) {
        View v = LayoutInflater.from(context).inflate(R.layout.load_layout, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);
        TextView mTextView = (TextView) v.findViewById(R.id.load_text);
        // An id of zero or less keeps the inflated text, so callers can pass 0 to mean no custom
        // text; generated resource ids are always positive.
        if (strId > 0) {
            mTextView.setText(strId);
        }
        myDialog.setContentView(v);
        myDialog.show();
        return myDialog;
    }

    public static MyDialog loadBle(Context context, int strId) {
        View v = LayoutInflater.from(context).inflate(R.layout.load_ble_layout, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);
        TextView mTextView = (TextView) v.findViewById(R.id.ble_load_text);
        if (strId > 0) {
            mTextView.setText(strId);
        }
        // Unlike the load overloads, a tap anywhere on the content view closes this dialog.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.setContentView(v);
        myDialog.show();
        return myDialog;
    }

    /**
     * This overload sets the text even when it is null or empty and adds no tap-to-close listener,
     * so only the caller can dismiss it.
     */
    public static MyDialog loadBle(Context context, String text) {
        View v = LayoutInflater.from(context).inflate(R.layout.load_ble_layout, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);
        TextView mTextView = (TextView) v.findViewById(R.id.load_text);
        mTextView.setText(text);
        myDialog.setContentView(v);
        myDialog.show();
        return myDialog;
    }

    public static MyDialog load(Context context, String text) {
        View v = LayoutInflater.from(context).inflate(R.layout.load_layout, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);
        TextView mTextView = (TextView) v.findViewById(R.id.load_text);
        // A null or empty text hides the label (GONE), so only the rest of the loading layout
        // shows; the int overload keeps the inflated text instead.
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        } else {
            mTextView.setVisibility(View.GONE);
        }
        myDialog.setContentView(v);
        myDialog.show();
        return myDialog;
    }

    /**
     * Same layout as load, but with fullLoadingStyle instead of fullScreenDialogStyle.
     */
    public static MyDialog fullScreenLoad(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.load_layout, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullLoadingStyle);
        myDialog.setContentView(v);
        myDialog.show();
        return myDialog;
    }

    public static MyDialog fullScreenLoad(Context context, int TextId) {
        View v = LayoutInflater.from(context).inflate(R.layout.load_layout, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullLoadingStyle);
        TextView mTextView = (TextView) v.findViewById(R.id.load_text);
        if (TextId > 0) {
            mTextView.setText(TextId);
        }
        myDialog.setContentView(v);
        myDialog.show();
        return myDialog;
    }

    public static MyDialog fullScreenLoad(Context context, String text) {
        View v = LayoutInflater.from(context).inflate(R.layout.load_layout, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullLoadingStyle);
        TextView mTextView = (TextView) v.findViewById(R.id.load_text);
        // Unlike load(Context, String), an empty text leaves the label visible with its inflated
        // text rather than hiding it.
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        }
        myDialog.setContentView(v);
        myDialog.show();
        return myDialog;
    }

    public static MyDialog alertTips(final Context context, int alertTipsId) {
        // The layout is inflated from the application context while the dialog uses the caller's
        // context, so the view's theme attributes resolve against the application theme; a tap
        // anywhere on it closes the dialog.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.alert_dialog_layout, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);
        TextView mTextView = (TextView) v.findViewById(R.id.dialog_alert_text);
        mTextView.setText(alertTipsId);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.setContentView(v);
        myDialog.show();
        return myDialog;
    }

    public static MyDialog alertTipsWrap(final Context context, int alertTipsIdWrap) {
        // Same as alertTips, but uses the second alert layout and its text view.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.alert_dialog_2_layout, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);
        TextView mTextView = (TextView) v.findViewById(R.id.dialog_alert_2_text);
        mTextView.setText(alertTipsIdWrap);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.setContentView(v);
        myDialog.show();
        return myDialog;
    }

    /**
     * The image and text resources are required, and `time` is a delay in milliseconds. new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * normally the main thread.
     */
    public static MyDialog myDialogToast(final Context context, final int alertTipsId, int imgRes, final long time) {
        View v = LayoutInflater.from(context).inflate(R.layout.my_dialog_toast, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);
        ImageView mImageView = (ImageView) v.findViewById(R.id.my_toast_img);
        mImageView.setImageResource(imgRes);
        TextView mTextView = (TextView) v.findViewById(R.id.my_toast_text);
        mTextView.setText(alertTipsId);
        myDialog.setContentView(v);
        myDialog.show();
        // The delayed dismiss holds a reference to the dialog until it fires. It skips a dialog
        // that is already dismissed or whose activity is finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        }, time);
        return myDialog;
    }

    public static void takeVideoDialog(final Context context, final String postId, final int contentType) {
        View v = LayoutInflater.from(context).inflate(R.layout.take_video_dialog, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenNoTitleStyle);
        // A tap on the background closes the prompt without any action, just as the cancel button
        // does.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        TextView contentView = (TextView) v.findViewById(R.id.take_video_tips);
        TextView cancelBtn = (TextView) v.findViewById(R.id.take_video_cancel_btn);
        TextView okBtn = (TextView) v.findViewById(R.id.take_video_btn);
        // Type 7 selects the video wording and 8 the act wording. Any other value keeps the
        // layout's text, and the OK button then only closes the dialog.
        if (contentType == 7) {
            contentView.setText(R.string.take_video_dialog_tips_text);
            okBtn.setText(R.string.take_video_btn);
        } else if (contentType == 8) {
            contentView.setText(R.string.take_act_dialog_tips_text);
            okBtn.setText(R.string.take_act_again_btn);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same contentType chooses the target: 7 starts DrugVideoActivity with postId
                // as the "postId" extra, and 8 hands postId to ActEnterActivity.
                if (contentType == 7) {
                    Intent intent = new Intent(context, DrugVideoActivity.class);
                    intent.putExtra("postId", postId);
                    context.startActivity(intent);
                } else if (contentType == 8) {
                    ActEnterActivity.startActEnterActivity(context, postId);
                }

                // The dialog closes after the launch call in both cases, and also for other types.
                myDialog.dismiss();
            }
        });
        myDialog.setContentView(v);
        myDialog.show();

    }

    /**
     * 提示是否继续播放视频
     */
    public static void playVideoNetworkTips(final Context context, final String videoUrl, final String videoPic) {
        // Only the two buttons close this prompt, because the content view gets no tap listener.
        View v = LayoutInflater.from(context).inflate(R.layout.play_video_network_tips, null);
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenNoTitleStyle);
        myDialog.setContentView(v);
        TextView stop = (TextView) v.findViewById(R.id.play_video_net_cancel_btn);
        TextView start = (TextView) v.findViewById(R.id.play_video_net_btn);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the new screen starts. The cast below requires
                // `context` to be an Activity; any other Context throws ClassCastException when
                // the button is tapped.
                myDialog.dismiss();
                ConsultVideoActivity.startConsultVideoActivity(context, videoUrl, videoPic);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
            }
        });
        myDialog.show();
    }

    public static MyDialog alertTwoRowDialog(final Context context, int aboveResId, int bottomResId) {
        // The dialog is shown before its texts are set; the views update in place, so the texts
        // still appear.
        final MyDialog myDialog = new MyDialog(context, R.style.fullScreenDialogStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.alert_two_row_dialog, null);
        myDialog.setContentView(v);
        myDialog.show();
        DoubleTextView mDoubleTextView = (DoubleTextView) v.findViewById(R.id.dialog_alert_two_row_content);
        mDoubleTextView.setAboveTExt(aboveResId);
        mDoubleTextView.setBelowText(bottomResId);
        Button mBtn = (Button) v.findViewById(R.id.dialog_alert_two_row_btn);
        // Only this button closes the dialog, since no tap listener is set on the content view.
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
            }
        });
        return myDialog;
    }
}
