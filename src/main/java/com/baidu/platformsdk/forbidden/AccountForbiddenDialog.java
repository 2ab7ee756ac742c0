/*
 * Builds and shows a SureDialog saying the account is forbidden. A "#"-separated message supplies
 * the phone, title and description, and each falls back to a string resource when it is absent or
 * empty. The body is the description followed by the phone, and the single button dismisses the
 * dialog before calling the optional DismissCallback.
 */
package com.baidu.platformsdk.forbidden;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.baidu.platformsdk.dialog.SureDialog;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.Arrays;

public final class AccountForbiddenDialog {
    /**
     * Shows the account-forbidden notice. The message has the form "phone#title#description";
     * a missing or empty part falls back to its default string resource.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void show(Context context, String message, final DismissCallback callback) {
        final SureDialog dialog = new SureDialog(context);
        dialog.setButton(context.getString(ResourceUtil.getId(context, "bdp_dialog_accountforbidden_ok", "string")), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Dismisses first and then notifies, so the callback runs with the dialog already
                // closed. A null callback is allowed.
                dialog.dismiss();
                if (callback != null) {
                    callback.onCallback();
                }

            }
        });
        String[] parts;
        if (message != null && !message.isEmpty()) {
            // Pad to three parts so that trailing empty parts fall back to the defaults.
            parts = Arrays.copyOf(message.split("#"), 3);
        } else {
            // A null or empty message gives three nulls, so all three defaults are used.
            parts = new String[3];
        }

        // Index constants are one-based, hence the minus one. Parts after the third are dropped by
        // copyOf. For example, "#Blocked" splits to ["", "Blocked"] and pads to ["", "Blocked",
        // null], giving the default phone, the title "Blocked" and the default description.
        int phoneIndex = Index.PHONE - 1;
        String phone;
        if (parts[phoneIndex] != null && !parts[phoneIndex].isEmpty()) {
            phone = parts[phoneIndex];
        } else {
            phone = context.getString(ResourceUtil.getId(context, "bdp_dialog_accountforbidden_phonenumber", "string"));
        }

        int titleIndex = Index.TITLE - 1;
        String title;
        if (parts[titleIndex] != null && !parts[titleIndex].isEmpty()) {
            title = parts[titleIndex];
        } else {
            title = context.getString(ResourceUtil.getId(context, "bdp_dialog_accountforbidden_title", "string"));
        }

        int descIndex = Index.DESC - 1;
        String desc;
        if (parts[descIndex] != null && !parts[descIndex].isEmpty()) {
            desc = parts[descIndex];
        } else {
            desc = context.getString(ResourceUtil.getId(context, "bdp_dialog_accountforbidden_desc", "string"));
        }

        // The message variable is reused for the body. For example, the description "Suspended"
        // and the phone "100" give "Suspended 100".
        message = desc + " " + phone;
        dialog.setTitle(title);
        // SureDialog has no content setter, so the field is assigned directly before show.
        dialog.content = message;
        dialog.show();
    }

    /** One-based positions of the parts in the forbidden message. */
    public static final class Index {
        public static final int PHONE = 1;
        public static final int TITLE = 2;
        public static final int DESC = 3;
        public static final int[] VALUES = new int[]{PHONE, TITLE, DESC};

        protected Index() {
        }
    }
}
