/*
 * Shows an update dialog when the game update check reports a new version. UpdateCallback keeps
 * the activity it was built with and builds the title from a string resource and the message from
 * the model. A normal update can be dismissed; a forced one offers only the update button.
 */
package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.update.GameUpdateModel;

/**
 * The update UI of BDGameSDK.queryGameUpdateInfo(Activity).
 */
public final class UpdateHelper {

    private UpdateHelper() {
    }

    /**
     * Answers the update check: when the server names a new version, a dialog offers it; "update"
     * opens the download URL. A forced update has no "later" button and cannot be cancelled.
     */
    public static final class UpdateCallback implements ICallback<GameUpdateModel> {
        private final Activity activity;

        public UpdateCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onCallback(int resultCode, String resultDesc, final GameUpdateModel model) {
            // Returns silently on a non-zero code, a null model, a model without a download URL,
            // or an activity that is finishing, where showing a dialog would fail.
            if (resultCode != 0 || model == null || !model.hasUpdate() || activity.isFinishing()) {
                return;
            }
            String title = activity.getString(ResourceUtil.getIdentifier(activity, "bd_update_title", "string"));
            // Version "2.1" with description "Bug fixes" gives "2.1\nBug fixes"; without a version
            // the message starts with "\n", which trim removes.
            String message = TextUtils.isEmpty(model.versionName) ? "" : model.versionName;
            if (!TextUtils.isEmpty(model.description)) {
                message = message + "\n" + model.description;
            }
            // setCancelable(false) for a forced update blocks the back key and taps outside the
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message.trim())
                    .setCancelable(!model.forceUpdate)
                    .setPositiveButton(ResourceUtil.getIdentifier(activity, "bd_update_now", "string"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    // ACTION_VIEW leaves the download to whichever app the system
                                    // resolves for the URL.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.downloadUrl)));
                                }
                            });
            // With no negative button a forced update's dialog can only be left through update.
            if (!model.forceUpdate) {
                builder.setNegativeButton(ResourceUtil.getIdentifier(activity, "bd_update_later", "string"), null);
            }
            builder.show();
        }
    }
}
