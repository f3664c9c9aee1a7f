// Stand-in for Umeng share's UMShareListener (com.umeng.socialize, not served by any registry
// here): the outcome of a share on one platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onCancel(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);
}
