package com.baidu.platformsdk.update;

import android.text.TextUtils;

/**
 * The server's answer to the update check: the newest version, what it brings and where to get
 * it. No download URL means no update.
 */
public final class GameUpdateModel {

    public String versionName;
    public String description;
    public String downloadUrl;
    /** The old version may not be played on. */
    public boolean forceUpdate;

    public boolean hasUpdate() {
        return !TextUtils.isEmpty(downloadUrl);
    }
}
