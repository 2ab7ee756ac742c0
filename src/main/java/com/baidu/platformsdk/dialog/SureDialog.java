/*
 * A notice dialog with a title, a text body and one button, which the back key cannot close.
 * Callers set the title, the content and the button before it inflates. onInflateView then looks
 * up the views by resource name and copies only the non-empty values into them.
 * onScreenOrientationChanged sets the window width from the screen dimension that the current
 * orientation selects.
 */
package com.baidu.platformsdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ScreenUtils;
import com.baidu.platformsdk.widget.BaseDialog;

public final class SureDialog extends BaseDialog {
    public TextView titleView;
    public TextView contentView;
    public TextView buttonView;
    public float textSize;
    public String title;
    public String content;
    public String buttonText;
    public View.OnClickListener buttonListener;

    public SureDialog(Context context) {
        super(context);
    }

    /**
     * Returns this so calls can be chained. The button is shown only if the text is non-empty and
     * the listener is non-null.
     */
    public final SureDialog setButton(String text, View.OnClickListener listener) {
        this.buttonText = text;
        this.buttonListener = listener;
        return this;
    }

    public final void setTitle(String title) {
        this.title = title;
        this.textSize = 20.0F;
    }

    @Override
    public final View onInflateView(LayoutInflater inflater) {
        View root = inflater.inflate(ResourceUtil.getId(this.context, "bdp_dialog_sure", "layout"), null);
        // All three views are found by resource name through ResourceUtil rather than by generated
        // IDs.
        this.titleView = (TextView) root.findViewById(ResourceUtil.getId(this.context, "txtTitle", "id"));
        this.contentView = (TextView) root.findViewById(ResourceUtil.getId(this.context, "txtContent", "id"));
        this.buttonView = (TextView) root.findViewById(ResourceUtil.getId(this.context, "btnA", "id"));
        // An empty or null title leaves whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
        }

        if (!TextUtils.isEmpty(this.content)) {
            // Phone numbers in the content become tappable.
            this.contentView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            this.contentView.setText(this.content);
        }

        // Both the text and the listener are required. With either missing, the button keeps the
        // visibility the layout declares.
        if (!TextUtils.isEmpty(this.buttonText) && this.buttonListener != null) {
            this.buttonView.setText(this.buttonText);
            this.buttonView.setOnClickListener(this.buttonListener);
            this.buttonView.setVisibility(View.VISIBLE);
        }

        // With cancelable off, neither the back key nor an outside touch closes the dialog, so the
        // button listener or other code must call dismiss.
        this.setCancelable(false);
        return root;
    }

    @Override
    public final void onScreenOrientationChanged() {
        int orientation = ScreenUtils.getOrientation(this.context);
        // Each side loses 25 dp. For example, if dp2px gives 75 px and the chosen dimension is
        // 1080 px, the width is 1080 - 150 = 930 px.
        int margin = ScreenUtils.dp2px(this.context, 25.0F);
        int width = 0, screenSize = 0;
        // Orientation values other than 0 and 1 leave width at 0 when it reaches setLayout.
        switch (orientation) {
            case 0: {
                screenSize = ScreenUtils.getScreenHeight(this.context);
                width = screenSize - margin * 2;
                break;
            }
            case 1: {
                screenSize = ScreenUtils.getScreenWidth(this.context);
                width = screenSize - margin * 2;
                break;
            }
        }
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
