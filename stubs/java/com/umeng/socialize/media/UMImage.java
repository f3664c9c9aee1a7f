// Stand-in for Umeng share's UMImage (com.umeng.socialize, not served by any registry here): the
// picture attached to a share, given by URL; no platform is reached, so it is not loaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String imageUrl) {
    }
}
