/*
 * Two-button tips dialog whose style, layout and view ids are looked up by name at runtime. Clicks
 * on cancel or OK are forwarded to an optional ButtonListener, and the window is given a fixed
 * width each time it is shown.
 */
package com.baidu.platformsdk.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ScreenUtils;

public final class TipsDialog extends Dialog implements View.OnClickListener {

	public ButtonListener listener;
	public View cancelButton;
	public View okButton;
	public TextView contentText;
	public TextView titleText;

	public TipsDialog(Context context) {
		// Every resource is resolved by name, so the layout must contain views with these ids or
		// setOnClickListener fails on a null view.
		super(context, ResourceUtil.getResourceId(context, "bdp_dialog_style", "style"));
		View view = LayoutInflater.from(context).inflate(
				ResourceUtil.getResourceId(context, "bdp_tips_dialog", "layout"), null);
		titleText = (TextView)view.findViewById(ResourceUtil.getResourceId(context, "txtTitle", "id"));
		contentText = (TextView)view.findViewById(ResourceUtil.getResourceId(context, "bdpContentText", "id"));
		cancelButton = view.findViewById(ResourceUtil.getResourceId(context, "btnCancel", "id"));
		cancelButton.setOnClickListener(this);
		okButton = view.findViewById(ResourceUtil.getResourceId(context, "bdpOk", "id"));
		okButton.setOnClickListener(this);
		this.setContentView(view);
	}

	@Override
	public void onClick(View view) {
		// Without a listener, clicks are ignored; the dialog does not dismiss itself here either
		// way.
		if (listener == null) return;

		if (view == cancelButton) {
			listener.onCancelClick();
		} else if (view == okButton) {
			listener.onOkClick();
		}
	}

	/**
	 * The window has no title bar, so the title is shown in the layout's own title view.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	@Override
	public void show() {
		super.show();
		// The size is applied after super.show() so it lands on the shown window: 278dp wide, with
		// the height wrapping the content.
		getWindow().setLayout(ScreenUtils.dipToPx(getContext(), 278.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Receives the two button clicks; dismissing the dialog is left to the implementer.
	 */
	public interface ButtonListener {
		void onCancelClick();
		void onOkClick();
	}
}
