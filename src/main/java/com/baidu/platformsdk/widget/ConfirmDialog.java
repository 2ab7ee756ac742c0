/*
 * Builds a confirm dialog from values that the chained setters store in fields. onInflateView
 * reads those fields once, when BaseDialog.onCreate creates the dialog on its first show, so the
 * content and buttons must be set before then; a setter called later changes nothing on screen.
 * bindButton hides a button that has no text, and otherwise gives it its text, listener and
 * colour. onScreenOrientationChanged fixes the window width each time the dialog is shown or the
 * screen turns.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ScreenUtils;

/**
 * A message with up to two buttons: A on the left, B on the right. A button is shown only when
 * it has text. Button B is the suggested choice; button A is suggested too unless it is set with
 * ButtonType.notSuggestion, which shows it in the plain colour. The listeners close nothing by
 * themselves: callers dismiss the dialog.
 */
public class ConfirmDialog extends BaseDialog {

    /**
     * Picks only a button's text colour: notSuggestion takes the plain colour resource, and
     * suggestion takes the suggestion colour.
     */
    public enum ButtonType {
        suggestion, notSuggestion
    }

    private String content;
    private String buttonAText;
    private View.OnClickListener buttonAListener;
    /**
     * Defaults to suggestion, so button A is coloured as suggested when it is set through the
     * two-argument setButtonA or never set at all.
     */
    private ButtonType buttonAType = ButtonType.suggestion;
    private String buttonBText;
    private View.OnClickListener buttonBListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns this so calls chain, e.g. new
     * ConfirmDialog(ctx).setContent(msg).setButtonB(text, listener).show().
     */
    public ConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setButtonA(String text, View.OnClickListener listener) {
        return setButtonA(text, listener, ButtonType.suggestion);
    }

    /**
     * A null type also ends up in the suggestion colour, because bindButton tests only for
     * notSuggestion.
     */
    public ConfirmDialog setButtonA(String text, View.OnClickListener listener, ButtonType type) {
        this.buttonAText = text;
        this.buttonAListener = listener;
        this.buttonAType = type;
        return this;
    }

    /**
     * B takes no type: onInflateView always binds it as suggestion.
     */
    public ConfirmDialog setButtonB(String text, View.OnClickListener listener) {
        this.buttonBText = text;
        this.buttonBListener = listener;
        return this;
    }

    @Override
    public View onInflateView(LayoutInflater inflater) {
        View root = inflater.inflate(ResourceUtil.getIdentifier(this.context, "bdp_widget_dialog_confirm", "layout"), null);
        TextView contentView = (TextView) root.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_widget_confirm_content", "id"));
        TextView buttonA = (TextView) root.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_widget_confirm_btn_a", "id"));
        TextView buttonB = (TextView) root.findViewById(ResourceUtil.getIdentifier(this.context, "bdp_widget_confirm_btn_b", "id"));
        contentView.setText(this.content);
        bindButton(buttonA, this.buttonAText, this.buttonAListener, this.buttonAType);
        bindButton(buttonB, this.buttonBText, this.buttonBListener, ButtonType.suggestion);
        return root;
    }

    private void bindButton(TextView button, String text, View.OnClickListener listener, ButtonType type) {
        // TextUtils.isEmpty treats null and "" alike, so a button with no text is GONE, takes no
        // space in the row, and never gets its listener.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        // A null listener makes a click do nothing; nothing in this class dismisses the dialog on
        // a click.
        button.setOnClickListener(listener);
        String color = type == ButtonType.notSuggestion ? "bdp_widget_text_plain" : "bdp_widget_text_suggestion";
        // The colour is looked up by name at run time, so a resource with that name must exist
        // under the "color" type.
        button.setTextColor(this.context.getResources().getColor(ResourceUtil.getIdentifier(this.context, color, "color")));
    }

    /** 278 dp wide, content high. */
    @Override
    public void onScreenOrientationChanged() {
        // The width is 278 dp, turned into pixels by ScreenUtils.dip2px; WRAP_CONTENT lets the
        // height follow the message and the buttons.
        getWindow().setLayout(ScreenUtils.dip2px(this.context, 278.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
