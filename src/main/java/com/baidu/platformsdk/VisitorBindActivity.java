package com.baidu.platformsdk;

import android.content.Context;

import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ToastUtil;

/**
 * Guest binding rules.
 */
public final class VisitorBindActivity {

    private VisitorBindActivity() {
    }

    /**
     * When the server forbids playing as a guest (bind mode "1") and a guest is signed in, tells
     * the user so and returns true: the guest has to bind an account.
     */
    public static boolean showIsGuestforbidNote(Context context) {
        UserInfo user = AccountSession.Holder.INSTANCE.getCurrentUser();
        if (user == null || !user.guest || !"1".equals(SdkSettings.SettingsHolder.instance.bindMode)) {
            return false;
        }
        ToastUtil.show(context, ResourceUtil.getIdentifier(context, "bdp_account_guest_forbid", "string"));
        return true;
    }
}
