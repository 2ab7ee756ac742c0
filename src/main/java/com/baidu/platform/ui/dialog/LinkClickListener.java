/*
 * Click handler for a login ad link. It records a cp_login_ad_click event and then opens the
 * stored URL with an ACTION_VIEW intent in the browsable category.
 */
package com.baidu.platform.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.platform.stat.StatLogger;

final class LinkClickListener implements View.OnClickListener {
    private final LoginAdDialogManager manager;

    private final Context context;

    private final String url;

    LinkClickListener(LoginAdDialogManager manager, Context context, String url) {
        this.manager = manager;
        this.context = context;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        StatLogger.getInstance();
        StatLogger.getInstance();
        StatLogger.logEvent(this.context, "cp_login_ad_click");

        Uri uri = Uri.parse(this.url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector leaves only the action, data and category to choose
        // the handling activity. If nothing matches, startActivity throws
        // ActivityNotFoundException.
        it.setComponent(null);
        it.setSelector(null);
        this.context.startActivity(it);
    }
}
