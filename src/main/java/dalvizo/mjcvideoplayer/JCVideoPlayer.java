/*
 * Builds its whole control layout in code over a SurfaceView and drives one MediaPlayer through
 * five states, whose view visibility is decided only in setState. A click on start or the
 * thumbnail calls startPlay. startPlay first releases whichever player the static sCurrentPlayer
 * holds, then prepares asynchronously; onPrepared switches to playing, while completion and errors
 * go back through release. Full screen moves this view into the Activity's content view and
 * remembers the old parent, index, params and orientation so that quitFullScreen can undo it.
 * While playing, a runnable re-posted every 500 ms keeps the 0–100 seek bar and the current time
 * up to date, and dragging the bar suspends it.
 */
package dalvizo.mjcvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 视频播放器：缩略图、开始/暂停、进度条和全屏，通过 MediaPlayer 播放；同一时间只有一个播放器在播放。
 * 用户操作时回调 JCBuriedPoint（埋点统计）。
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * The states in order: normal, then preparing, playing, paused and error. Store them only
     * through setState.
     */
    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PLAYING = 2;
    protected static final int STATE_PAUSE = 3;
    protected static final int STATE_ERROR = 4;

    // 当前持有 MediaPlayer 的播放器
    private static JCVideoPlayer sCurrentPlayer;

    /**
     * Covers the surface until playback starts, because it is added after it. setState hides it
     * while playing or paused.
     */
    public ImageView ivThumb;
    public ImageView ivBack;
    public ImageView ivStart;
    protected SurfaceView surfaceView;
    private ImageView ivFullScreen;
    private TextView tvTitle, tvCurrent, tvTotal;
    private SeekBar seekBar;
    private ProgressBar pbLoading;
    private LinearLayout llTop, llBottom;

    /**
     * Never null, because setUp maps null to the empty string. Every tracking callback receives
     * this value.
     */
    protected String mUrl = "";
    protected int mState = STATE_NORMAL;
    /**
     * True between toFullScreen and quitFullScreen. It selects the Fullscreen variant of the
     * tracking callbacks and what the full-screen and back buttons do.
     */
    protected boolean mIsFullScreen;
    /**
     * Optional. Every call site checks it for null before calling.
     */
    protected JCBuriedPoint mJcBuriedPoint;

    /**
     * Non-null only from startPlay until release. Each startPlay creates a new instance, and
     * release frees it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Last size the player reported. Both stay zero until then, and zero makes fitVideo do
     * nothing.
     */
    private int mVideoWidth, mVideoHeight;
    // 全屏前的位置和方向，退出全屏时恢复
    private ViewGroup mOldParent;
    private int mOldIndex;
    private ViewGroup.LayoutParams mOldParams;
    /**
     * Restored by quitFullScreen. These values only mean something while mIsFullScreen is true.
     */
    private int mOldOrientation;

    /**
     * Keeps itself alive by re-posting every 500 ms, but only while a player exists and the state
     * is playing. Any other state lets the chain end by itself.
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mState == STATE_PLAYING) {
                int duration = mMediaPlayer.getDuration();
                int position = mMediaPlayer.getCurrentPosition();
                // The bar is in percent. For example, position 30000 of duration 120000 gives 25.
                // A duration that is still zero skips the bar, but the time text is still updated.
                if (duration > 0) {
                    seekBar.setProgress(position * 100 / duration);
                }
                tvCurrent.setText(formatTime(position));
                postDelayed(this, 500);
            }
        }
    };

    /**
     * Builds all children in code. Drawing order follows addView order, so the thumbnail covers
     * the surface and the start button and spinner sit on top of everything.
     */
    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // The density is truncated to a whole-number dp scale, for example 2.75 becomes 2 and 1.5
        // becomes 1.
        int dp = (int) getResources().getDisplayMetrics().density;

        surfaceView = new SurfaceView(context);
        // Lets this view attach and detach the player's display as the surface is created and
        // destroyed.
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(this);
        // Centered, so fitVideo can shrink it to the video's aspect ratio around the middle of the
        // view.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        ivThumb = new ImageView(context);
        ivThumb.setOnClickListener(this);
        addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        llTop = new LinearLayout(context);
        llTop.setGravity(Gravity.CENTER_VERTICAL);
        ivBack = new ImageView(context);
        ivBack.setImageResource(android.R.drawable.ic_menu_revert);
        ivBack.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        ivBack.setOnClickListener(this);
        llTop.addView(ivBack);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setSingleLine(true);
        llTop.addView(tvTitle);
        addView(llTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        llBottom = new LinearLayout(context);
        llBottom.setGravity(Gravity.CENTER_VERTICAL);
        llBottom.setBackgroundColor(0x66000000);
        tvCurrent = new TextView(context);
        tvCurrent.setTextColor(Color.WHITE);
        tvCurrent.setPadding(8 * dp, 0, 0, 0);
        llBottom.addView(tvCurrent);
        seekBar = new SeekBar(context);
        // The range 0–100 matches the percent arithmetic in mProgressRunnable and
        // onStopTrackingTouch.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);
        // Zero width with weight 1 gives the bar whatever space the time texts and the full-screen
        // button leave.
        llBottom.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvTotal = new TextView(context);
        tvTotal.setTextColor(Color.WHITE);
        llBottom.addView(tvTotal);
        ivFullScreen = new ImageView(context);
        ivFullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
        ivFullScreen.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        ivFullScreen.setOnClickListener(this);
        llBottom.addView(ivFullScreen);
        addView(llBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ivStart = new ImageView(context);
        ivStart.setOnClickListener(this);
        addView(ivStart, new LayoutParams(56 * dp, 56 * dp, Gravity.CENTER));
        pbLoading = new ProgressBar(context);
        addView(pbLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Applies the normal-state visibility to the newly built views: thumbnail and play button
        // shown, bottom bar and spinner hidden.
        setState(STATE_NORMAL);
    }

    /**
     * Stores only the url and title. It neither resets the state nor stops a running player, so a
     * new url takes effect at the next startPlay.
     */
    public void setUp(String url, String title) {
        mUrl = url == null ? "" : url;
        tvTitle.setText(title);
    }

    /**
     * 释放所有视频播放资源
     */
    public static void releaseAllVideos() {
        if (sCurrentPlayer != null) {
            // Full screen is left first so the view returns to its old parent, orientation and
            // window flags before release resets the state.
            if (sCurrentPlayer.mIsFullScreen) {
                sCurrentPlayer.quitFullScreen();
            }
            sCurrentPlayer.release();
            // Clearing the owner lets the next startPlay from any view proceed without releasing
            // anything else.
            sCurrentPlayer = null;
        }
    }

    /**
     * 把播放器移到 Activity 的内容区铺满，并切换为横屏
     */
    public void toFullScreen() {
        Activity activity = getActivity();
        // Does nothing when already in full screen, when no Activity is found, or when the view is
        // detached, since the old parent is needed to come back.
        if (mIsFullScreen || activity == null || getParent() == null) {
            return;
        }
        // Parent, index and params are saved before the view is removed, so quitFullScreen can
        // reinsert it into the same slot.
        mOldParent = (ViewGroup) getParent();
        mOldIndex = mOldParent.indexOfChild(this);
        mOldParams = getLayoutParams();
        // Removal must come before adding to the content view, because a view with a parent cannot
        // be added elsewhere.
        mOldParent.removeView(this);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Saves whatever orientation was requested, possibly unspecified, before forcing
        // sensor-driven landscape.
        mOldOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIsFullScreen = true;
        if (mJcBuriedPoint != null) {
            mJcBuriedPoint.onEnterFullscreen(mUrl);
        }
    }

    protected void quitFullScreen() {
        Activity activity = getActivity();
        // A second call after leaving full screen, or a view without an Activity, returns here.
        if (!mIsFullScreen || activity == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        // Reinserts at the saved index with the saved params, so the siblings keep their order and
        // the original size comes back.
        mOldParent.addView(this, mOldIndex, mOldParams);
        activity.setRequestedOrientation(mOldOrientation);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIsFullScreen = false;
        if (mJcBuriedPoint != null) {
            mJcBuriedPoint.onQuitFullscreen(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivStart) {
            // Start is accepted from normal or error, and the tracking callback tells the two
            // apart. No branch handles preparing, because setState hides this button then.
            if (mState == STATE_NORMAL || mState == STATE_ERROR) {
                if (mJcBuriedPoint != null) {
                    if (mState == STATE_NORMAL) {
                        mJcBuriedPoint.onClickStartIcon(mUrl);
                    } else {
                        mJcBuriedPoint.onClickStartError(mUrl);
                    }
                }
                startPlay();
            } else if (mState == STATE_PLAYING) {
                // Pausing keeps the prepared player, so resuming below needs no new preparation.
                mMediaPlayer.pause();
                setState(STATE_PAUSE);
                if (mJcBuriedPoint != null) {
                    if (mIsFullScreen) {
                        mJcBuriedPoint.onClickStopFullscreen(mUrl);
                    } else {
                        mJcBuriedPoint.onClickStop(mUrl);
                    }
                }
            } else if (mState == STATE_PAUSE) {
                mMediaPlayer.start();
                setState(STATE_PLAYING);
                if (mJcBuriedPoint != null) {
                    if (mIsFullScreen) {
                        mJcBuriedPoint.onClickResumeFullscreen(mUrl);
                    } else {
                        mJcBuriedPoint.onClickResume(mUrl);
                    }
                }
            }
        } else if (v == ivThumb) {
            // The thumbnail can only start playback, never pause it, and it sends no tracking
            // callback.
            if (mState == STATE_NORMAL || mState == STATE_ERROR) {
                startPlay();
            }
        } else if (v == surfaceView) {
            // 点击画面显示/隐藏控制栏
            int visibility = llBottom.getVisibility() == VISIBLE ? GONE : VISIBLE;
            // The start button toggles together with the bottom bar. The next setState call sets
            // both again from the state.
            llBottom.setVisibility(visibility);
            ivStart.setVisibility(visibility);
        } else if (v == ivFullScreen) {
            if (mIsFullScreen) {
                quitFullScreen();
            } else {
                toFullScreen();
            }
        } else if (v == ivBack) {
            // Back leaves full screen first. Only outside full screen does it forward to the
            // Activity's back handling.
            if (mIsFullScreen) {
                quitFullScreen();
            } else if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    private void startPlay() {
        // Another view owns the player, so it is released, and taken out of full screen, so that
        // only one video plays at a time.
        if (sCurrentPlayer != this) {
            releaseAllVideos();
        }
        // Also frees this view's own earlier player, for example on a retry after an error, and
        // resets the state to normal.
        release();
        sCurrentPlayer = this;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl));
            SurfaceHolder holder = surfaceView.getHolder();
            // The surface may not exist yet. In that case surfaceCreated attaches it once it
            // appears, since the player is already set.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                mMediaPlayer.setDisplay(holder);
            }
            // Preparation runs in the background. onPrepared starts playback, and onError handles
            // a failure.
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            release();
            setState(STATE_ERROR);
        }
    }

    /**
     * Stops the progress updates, frees the player and returns to normal. It leaves sCurrentPlayer
     * alone; releaseAllVideos clears that.
     */
    private void release() {
        removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        setState(STATE_NORMAL);
    }

    private void setState(int state) {
        mState = state;
        // Playing and paused count as started: thumbnail hidden and bottom bar shown. Preparing
        // shows only the spinner, with no start button.
        boolean started = state == STATE_PLAYING || state == STATE_PAUSE;
        ivThumb.setVisibility(started ? GONE : VISIBLE);
        llBottom.setVisibility(started ? VISIBLE : GONE);
        pbLoading.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        ivStart.setVisibility(state == STATE_PREPARING ? GONE : VISIBLE);
        // The pause icon appears only while playing. Every other state shows the play icon.
        ivStart.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Removing before posting keeps at most one progress chain alive, even when playing is set
        // twice in a row.
        removeCallbacks(mProgressRunnable);
        if (state == STATE_PLAYING) {
            post(mProgressRunnable);
        }
    }

    /**
     * Walks the ContextWrapper chain, because a view's context can wrap the Activity. A null
     * result turns full screen and the back action into no-ops.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Minutes are not wrapped into hours: 125000 ms gives 02:05, and 3725000 ms gives 62:05.
     * Locale.US keeps the digits ASCII.
     */
    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // 按视频宽高比缩放画面
    private void fitVideo() {
        int w = getWidth(), h = getHeight();
        // A zero side on either the video or the view would divide by zero or give an empty
        // surface, so the fit is skipped until both are known.
        if (mVideoWidth == 0 || mVideoHeight == 0 || w == 0 || h == 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        // Compares aspect ratios by cross-multiplying, so everything stays in integers. A 1080x600
        // view with a 640x480 video gives 518400 > 384000, so the view is relatively wider and the
        // surface becomes 800x600.
        if (w * mVideoHeight > h * mVideoWidth) {
            lp.width = h * mVideoWidth / mVideoHeight;
            lp.height = h;
        } else {
            // Otherwise the video is relatively wider, so it fills the width. For example, a
            // 600x1080 view with a 640x480 video gives a 600x450 surface.
            lp.width = w;
            lp.height = w * mVideoHeight / mVideoWidth;
        }
        surfaceView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted, so the new surface params are applied after the current layout pass rather than
        // during it.
        post(new Runnable() {
            @Override
            public void run() {
                fitVideo();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // The view may already be laid out at this point, so fitting happens right away. Later
        // resizes fit again through onSizeChanged.
        fitVideo();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation finishes. The total time is written only here,
        // once per startPlay.
        mp.start();
        tvTotal.setText(formatTime(mp.getDuration()));
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mJcBuriedPoint != null) {
            if (mIsFullScreen) {
                mJcBuriedPoint.onAutoCompleteFullscreen(mUrl);
            } else {
                mJcBuriedPoint.onAutoComplete(mUrl);
            }
        }
        // The player that finished belongs to sCurrentPlayer, so this leaves full screen and
        // resets to normal, bringing the thumbnail back.
        releaseAllVideos();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // release sets normal first, and the error state then replaces it. Returning true marks
        // the error as handled, so MediaPlayer does not also call onCompletion.
        release();
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Reattaches the display when the surface returns, for example after toFullScreen
            // moved the view.
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 全屏切换时 SurfaceView 会重建，期间只播放声音
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Suspends the progress updates during a drag so they cannot pull the thumb back to the
        // playing position.
        removeCallbacks(mProgressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only with a started player. A drag while normal, preparing or in error just leaves
        // the bar where the user dropped it.
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSE)) {
            // Converts percent back to milliseconds. For example, progress 40 with duration 90000
            // seeks to 36000.
            mMediaPlayer.seekTo(seekBar.getProgress() * mMediaPlayer.getDuration() / 100);
            if (mJcBuriedPoint != null) {
                if (mIsFullScreen) {
                    mJcBuriedPoint.onClickSeekbarFullscreen(mUrl);
                } else {
                    mJcBuriedPoint.onClickSeekbar(mUrl);
                }
            }
            // Re-applying the same state re-posts the progress runnable if playing, since
            // onStartTrackingTouch removed it.
            setState(mState);
        }
    }
}
