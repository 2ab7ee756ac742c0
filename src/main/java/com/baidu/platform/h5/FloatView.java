/*
 * Puts a button over the game's activity that opens the float H5 page. The button exists only when
 * the context is an Activity; for any other context every method except openFloatPage does
 * nothing. Visibility follows the static loginInfo, but only when reloadFloatView runs, so it must
 * be called again after loginInfo changes. A receiver for the message-refresh broadcast rewrites
 * the button text with the unread count. release unregisters that receiver and removes the button.
 */
package com.baidu.platform.h5;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platform.SdkSession;
import com.baidu.platform.function.FunctionCodeHandler;
import com.baidu.platform.model.FloatConfig;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.util.ResourceUtils;

/**
 * The float window: a button at the edge of the game's activity that opens the float H5 page
 * (FloatView.loginInfo.url). It shows the unread message count and is visible while the login
 * refresh has named a float page.
 */
public final class FloatView {

    /** Set by the login refresh. */
    public static FloatConfig loginInfo;

    /**
     * Used for the receiver, the title string and the launch intent, so release must run on the
     * same instance that registered.
     */
    public final Context context;
    public TextView button;
    private BroadcastReceiver unreadReceiver;

    public interface Callback {
        void onComplete();
    }

    public FloatView(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            button = new TextView(activity);
            button.setText(ResourceUtils.getStringId(activity, "bd_float_view_title"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFloatPage();
                }
            });
            // addContentView lays the button over the activity's existing content, at the left
            // edge and vertically centred.
            activity.addContentView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
            unreadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // A broadcast without the extra reads 0, which shows the bare title.
                    showUnreadCount(intent.getIntExtra("unreadCount", 0));
                }
            };
            IntentFilter filter = new IntentFilter("com.baidu.ACTION_MESSAGE_REFRESH");
            // The RECEIVER_NOT_EXPORTED constant exists only from TIRAMISU on. It keeps broadcasts
            // from other apps away from this receiver, and older versions use the two-argument
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(unreadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(unreadReceiver, filter);
            }
        }
        // Sets the initial visibility from the current loginInfo.
        reloadFloatView();
    }

    /** Opens the float H5 page in the SDK's container activity. */
    public void openFloatPage() {
        // A click without a float URL does nothing.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.url)) {
            return;
        }
        Intent intent = new Intent(context, BDContainerActivity.class);
        // CODE_OPERATE_PAGE (10001) is the code FunctionCodeHandler answers by showing the float
        // page with bdp_operate_url unchanged.
        intent.putExtra("function_code", FunctionCodeHandler.CODE_OPERATE_PAGE);
        intent.putExtra("bdp_operate_url", loginInfo.url);
        SdkSession.getInstance().launcher.prepare(context, intent);
    }

    /** Shows the button while there is a float page to open. */
    public void reloadFloatView() {
        if (button == null) {
            return;
        }
        boolean hasPage = loginInfo != null && !TextUtils.isEmpty(loginInfo.url);
        button.setVisibility(hasPage ? View.VISIBLE : View.GONE);
    }

    private void showUnreadCount(int count) {
        if (button == null) {
            return;
        }
        // The title is read again each time, so a count is never appended to an earlier count. For
        // example, 3 gives "title (3)", and 0 or less gives the title alone.
        String title = context.getString(ResourceUtils.getStringId(context, "bd_float_view_title"));
        button.setText(count > 0 ? title + " (" + count + ")" : title);
    }

    /** Removes the float window. */
    public void release() {
        if (unreadReceiver != null) {
            try {
                context.unregisterReceiver(unreadReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Clearing the field makes a second release skip the unregister.
            unreadReceiver = null;
        }
        if (button != null && button.getParent() instanceof ViewGroup) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        // With no button, reloadFloatView and showUnreadCount become no-ops after release.
        button = null;
    }
}
