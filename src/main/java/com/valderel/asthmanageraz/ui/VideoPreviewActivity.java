/*
 * Plays one lesson video as soon as the screen opens and marks the related post as read. Playback
 * is released whenever the screen pauses.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.ottomodel.EventPost;
import com.valderel.asthmanageraz.view.MyJCVideoPlayer;

import dalvizo.mjcvideoplayer.JCVideoPlayer;

/**
 * 课程视频预览：播放医生发送的课程视频
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers pass the video URL and the post id, and both travel as intent extras that onCreate
     * reads.
     */
    public static void startVideoPreviewActivity(Context context, String lessionUrl, String postId) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("lessionUrl", lessionUrl);
        intent.putExtra("postId", postId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_preview_layout);
        findViewById(R.id.video_preview_back).setOnClickListener(this);
        MyJCVideoPlayer player = (MyJCVideoPlayer) findViewById(R.id.video_preview_player);
        player.setUp(getIntent().getStringExtra("lessionUrl"), "");
        // The player's own back icon is hidden because the layout's video_preview_back button
        // closes the screen instead.
        player.ivBack.setVisibility(View.GONE);
        // Simulates a tap on the start control so playback begins without any user action.
        player.ivStart.performClick();
        // 和维基预览一样，打开即标为已读
        new EventPost().consultReadEvent(getIntent().getStringExtra("postId"), "-1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player, so the video does not keep playing once the user leaves
        // the screen.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_preview_back:
                finish();
                break;
            default:
                break;
        }
    }
}
