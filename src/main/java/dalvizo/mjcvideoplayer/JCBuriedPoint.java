/*
 * Callbacks for usage tracking. Each one receives the video url and optional extra arguments.
 * JCVideoPlayer passes only the url, and picks the plain or Fullscreen variant from its
 * full-screen flag.
 */
package dalvizo.mjcvideoplayer;

/**
 * 埋点统计：播放器在每个用户操作时回调，参数为视频url和调用方附带的参数
 */
public interface JCBuriedPoint {
    void onClickStartIcon(String url, Object... objects);

    /**
     * JCVideoPlayer sends this instead of onClickStartIcon when start is pressed in its error
     * state.
     */
    void onClickStartError(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickStopFullscreen(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickResumeFullscreen(String url, Object... objects);

    void onClickSeekbar(String url, Object... objects);

    void onClickSeekbarFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onAutoCompleteFullscreen(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onTouchScreenSeekVolume(String url, Object... objects);

    void onTouchScreenSeekPosition(String url, Object... objects);
}
