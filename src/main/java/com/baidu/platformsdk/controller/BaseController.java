/*
 * Base screen unit that a ControllerManager stacks inside one activity. The manager calls
 * createView, then onViewCreated, then dispatchVisibility(true, ...), and it calls onDestroy when
 * the controller is popped or the whole stack is finished. Subclasses override the empty hooks.
 * The final helpers forward to the host activity for results, navigation and a loading dialog.
 * pendingRequestCode ties an activity this controller started to the result the manager later
 * routes back through consumeRequestCode.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.CallbackTask;
import com.baidu.platformsdk.utils.ScreenUtils;
import com.baidu.platformsdk.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseController {
	public static int instanceCount = 0;
	public LoadingDialog loadingDialog;
	public Bundle savedState;
	/**
	 * Zero means no request is pending. consumeRequestCode resets it to zero after a match, so
	 * each started request claims at most one result.
	 */
	public int pendingRequestCode = 0;
	public ControllerManager host;
	public List<CallbackTask<?>> pendingRequests;
	public List<BroadcastReceiver> receivers;
	/**
	 * -1 means no orientation has been recorded yet, so the first show never triggers
	 * onConfigChanged.
	 */
	public int lastOrientation = -1;
	/**
	 * attachController overwrites this default: it is false when the controller is alone on the
	 * stack and true when there are others below it.
	 */
	public boolean keepAlive = true;

	public BaseController(ControllerManager host) {
		this.host = host;
		// The dialog is bound to the host's activity here, so host and its activity must already
		// be set when a controller is constructed.
		loadingDialog = new LoadingDialog(this.host.activity);
		pendingRequests = new ArrayList<CallbackTask<?>>();
		receivers = new ArrayList<BroadcastReceiver>();
	}

	public void onVisibilityChanged(boolean isVisible, Bundle extendValue) {

	}

	/**
	 * Showing records the orientation. Showing again and hiding compare against it, and on a
	 * mismatch run onConfigChanged before onVisibilityChanged.
	 */
	public final void dispatchVisibility(boolean visible, Bundle extendValue) {
		boolean isVisible;
		if (visible) {
			// Example: shown with orientation 0, hidden, rotated, then shown again with a
			// different value, so 0 differs from the new reading and onConfigChanged runs before
			// the visible callback.
			int shownOrientation = lastOrientation;
			lastOrientation = ScreenUtils.getScreenOrientation(host.activity);
			if (shownOrientation != -1 && shownOrientation != lastOrientation) {
				onConfigChanged();
			}
			isVisible = true;
		} else {
			int currentOrientation = ScreenUtils.getScreenOrientation(host.activity);
			// On hide, lastOrientation is updated only on a mismatch; otherwise the value recorded
			// at show time is kept.
			if (currentOrientation != lastOrientation) {
				onConfigChanged();
				lastOrientation = currentOrientation;
			}
			isVisible = false;
		}
		onVisibilityChanged(isVisible, extendValue);
	}

	public void onConfigChanged() {

	}

	public boolean onBackPressed() {
		return false;
    }

	public boolean isKeepAlive() {
	    return this.keepAlive;
    }

	public View createView(Activity activity) {
	    return null;
	}

	public void onViewCreated(Activity activity, View contentView) {

	}

	/**
	 * Sets the cancelled flag on each pending task and unregisters each tracked receiver from the
	 * host activity, skipping null entries. Clearing both lists makes a second call do nothing.
	 */
	public void onDestroy() {
		for (int i=0; i<this.pendingRequests.size(); i++) {
			CallbackTask<?> r = this.pendingRequests.get(i);
			if (r != null) r.cancelled = true;
		}
		this.pendingRequests.clear();

		for (int i=0; i<this.receivers.size(); i++) {
			BroadcastReceiver r = this.receivers.get(i);
			if (r != null) {
				this.host.activity.unregisterReceiver(r);
			}
		}
		this.receivers.clear();
	}

	/**
	 * The result of an activity this controller started with pendingRequestCode.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Called by ControllerManager while it searches the stack; a true result means this controller
	 * claims the activity result.
	 */
	public final boolean consumeRequestCode(int requestCode) {
		if (this.pendingRequestCode == requestCode) {
			this.pendingRequestCode = 0;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The activity result is always RESULT_OK; the real outcome travels in the result-code and
	 * description extras, and the extra-data slot is always null here. keepResult also hands the
	 * same intent to the container activity.
	 */
	public final <T extends Parcelable> void setActivityResult(int resultCode, String desc) {
		Intent data = new Intent();
		data.putExtra("intent_key_callback_result_code", resultCode);
		data.putExtra("intent_key_callback_result_desc", desc);
		data.putExtra("intent_key_callback_extradata", (Parcelable) null);
		this.host.activity.setResult(Activity.RESULT_OK, data);
		BDContainerActivity.keepResult(this.host.activity, data);
	}

	public final <T extends Parcelable> void finishWithResult(int resultCode, String desc) {
		setActivityResult(resultCode, desc);
		// finishAll destroys every stacked controller and finishes the activity, so the result
		// must be set first.
		this.host.finishAll();
	}

	public final void navigateTo(BaseController controller, Bundle savedState) {
		// Pops the current top controller (destroying it) and attaches the given one in its place,
		// passing savedState to it.
		this.host.replaceController(controller, savedState);
	}

	public final Context	getAppContext() {
		return this.host.activity.getApplicationContext();
	}

	/**
	 * When the activity is null or finishing, nothing is shown; the same guard applies to the id
	 * variant and to hideLoading.
	 */
	public final void showLoading(String textMessage) {
		Activity activity = this.host.activity;
		if (activity != null && !activity.isFinishing()) {
			this.loadingDialog.loadStatusShow(textMessage);
		}
	}

	public final void showLoadingById(int textMessageId) {
		Activity activity = this.host.activity;
		if (activity != null && !activity.isFinishing()) {
			this.loadingDialog.loadStatusShow(textMessageId);
		}
	}

	public final void hideLoading() {
		Activity activity = this.host.activity;
		if (activity != null && !activity.isFinishing()) {
			this.loadingDialog.loadStatusHide();
		}
	}
}
