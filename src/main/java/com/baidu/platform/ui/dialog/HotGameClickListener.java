/*
 * Exit-dialog click handler that dismisses the dialog and, when DisplayConfig.hotGameUrl is set,
 * logs bd_exit_hot and opens the hot game page. With no game service (BDGameSDK.mIService null) it
 * prepares BDContainerActivity through the session launcher and broadcasts ACTION_JUMP_HOTGAME.
 * With the service it asks BDGameSDK to show a float view instead.
 */
package com.baidu.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkSession;
import com.baidu.platform.core.CommonParams;
import com.baidu.platform.function.FunctionCodeHandler;
import com.baidu.platform.stat.StatLogger;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.util.DisplayConfig;

public final class HotGameClickListener implements View.OnClickListener {
    private final LoginAdDialogManager manager;

    private final Dialog dialog;

    private final Activity activity;

    public HotGameClickListener(LoginAdDialogManager manager, Dialog dialog, Activity activity) {
        this.manager = manager;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Dismissal happens first and unconditionally, even when no hot game URL is configured.
        this.dialog.dismiss();
        // A null URL ends the click here. An empty one still logs the event and, on the launcher
        // path, starts the page without a bdp_operate_url extra.
        if (DisplayConfig.hotGameUrl != null) {
            StatLogger.getInstance();
            StatLogger.getInstance();
            StatLogger.logEvent(this.activity, "bd_exit_hot");

            if (BDGameSDK.mIService == null) {
                Intent intent = new Intent(this.activity, BDContainerActivity.class);
                intent.putExtra("function_code", FunctionCodeHandler.CODE_OPERATE_PAGE);
                if (!TextUtils.isEmpty(DisplayConfig.hotGameUrl)) {
                    intent.putExtra("bdp_operate_url", DisplayConfig.hotGameUrl);
                }
                SdkSession.getInstance().launcher.prepare(this.activity, intent);

                // The jump broadcast goes out only on the launcher path, after the container
                // intent has been prepared.
                Intent jumpBroadcast = new Intent("com.baidu.platform.ACTION_JUMP_HOTGAME");
                this.activity.sendBroadcast(jumpBroadcast);

            } else {
                Log.i("GameService", "start showFloatView:" + DisplayConfig.hotGameUrl);
                try {
                    if (!TextUtils.isEmpty(DisplayConfig.hotGameUrl)) {
                        // Landscape maps to orientation 1 and anything else to 2. Exceptions from
                        // building parameters or from showFloatView are caught and printed, so
                        // they do not escape onClick.
                        int orientation = DisplayConfig.landscape ? 1 : 2;
                        String userInfo = CommonParams.getInstance().getPublicParams();
                        BDGameSDK.showFloatView(this.activity, orientation, DisplayConfig.hotGameUrl, userInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
