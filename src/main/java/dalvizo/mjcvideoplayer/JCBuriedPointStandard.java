/*
 * Extends JCBuriedPoint with three click callbacks, each taking a url plus varargs objects.
 */
package dalvizo.mjcvideoplayer;

public interface JCBuriedPointStandard extends JCBuriedPoint{
    void onClickStartThumb(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);
}
