/*
 * Shows a result tip screen filled from a Bundle, with a close icon and an OK button that both end
 * the whole flow through host.finishAll. createView inflates the layout and finds each child view
 * by resource name. onViewCreated wires the two buttons, and onVisibilityChanged copies four
 * strings from the Bundle into the text views. createView must run before the other two methods,
 * because they use the fields it sets.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.resource.ResourceUtil;

public final class AccountSuccessTipController extends BaseController {
	/**
	 * Each view field stays null until createView assigns it. Each one is looked up by its
	 * resource name at runtime, not through a generated R field.
	 */
	public TextView txtTitle;
	public ImageView imgClose;
	public TextView txtAccount;
	public TextView txtTip;
	public TextView txtRemark;
	public Button btnOk;
	
	public AccountSuccessTipController(ControllerManager host) {
		super(host);
	}
	
	@Override
	public View createView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(
				ResourceUtil.getResId(getAppContext(),
						"bdp_view_controller_account_success_tip", "layout"),
				null);
		txtTitle = (TextView) view.findViewById(ResourceUtil.getResId(
				getAppContext(), "txtTitle", "id"));
		imgClose = (ImageView) view.findViewById(ResourceUtil.getResId(
				getAppContext(), "imgClose", "id"));
		txtAccount = (TextView) view.findViewById(ResourceUtil.getResId(
				getAppContext(), "txtAccount", "id"));
		txtTip = (TextView) view.findViewById(ResourceUtil.getResId(
				getAppContext(), "txtTip", "id"));
		txtRemark = (TextView) view.findViewById(ResourceUtil.getResId(
				getAppContext(), "txtRemark", "id"));
		btnOk = (Button) view.findViewById(ResourceUtil.getResId(
				getAppContext(), "btnOk", "id"));
		return view;
	}

	@Override
	public void onViewCreated(Activity activity, View createdView) {
		// The close icon and the OK button do the same thing, so the user can't leave just this
		// screen and return to an earlier one.
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.finishAll();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.finishAll();
			}
		});
		super.onViewCreated(activity, createdView);
	}


	@Override
	public void onVisibilityChanged(boolean visible, Bundle data) {
		// Text is updated only when the screen becomes visible with a Bundle. A hide call or a
		// null Bundle leaves the earlier text in place, and a missing key sets null text.
		if (visible && data != null) {
			txtTitle.setText(data.getString("bundle_key_title"));
			txtAccount.setText(data.getString("bundle_key_account"));
			txtTip.setText(data.getString("bundle_key_tip"));
			txtRemark.setText(data.getString("bundle_key_remark"));
		}
		super.onVisibilityChanged(visible, data);
	}
	
}
