/*
 * Fixed-width dialog with one text view and a close button that dismisses it. update may run
 * before or after the view exists: it stores title and message and writes the message to the view
 * only if the view is already there. createView then applies any stored message when inflating.
 * The stored title is not displayed by this code.
 */
package com.baidu.platformsdk.pay.channel.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.pay.dialog.AdaptiveDialog;
import com.baidu.platformsdk.resource.ResourceUtil;

public final class BalanceTipDialog extends AdaptiveDialog {

    public View closeButton;
    public TextView tipView;
    public String title;
    public String message;

    public BalanceTipDialog(Context context) {
        super(context);
    }

    public final void update(String title, String message) {
        this.message = message;
        this.title = title;
        if (this.tipView != null) {
            this.tipView.setText(message);
        }
    }

    @Override
    public final boolean useFixedWidth() {
        return true;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceUtil.getResourceId(context, "bdp_paycenter_layout_dialog_balance_can_pay", "layout"), null);
        closeButton = view.findViewById(ResourceUtil.getResourceId(context, "bdp_paycenter_btn_dialog_close", "id"));
        tipView = (TextView) view.findViewById(ResourceUtil.getResourceId(context, "bdp_paycenter_layout_balance_tips", "id"));

        // The dialog is the click listener, so the close button lands in onClick below.
        closeButton.setOnClickListener(this);
        if (message != null) {
            tipView.setText(message);
        }
        return view;
    }

    @Override
    public final void onClick(View view) {
        // Any click routed here dismisses the dialog, whichever view was clicked.
        dismiss();
    }
}
