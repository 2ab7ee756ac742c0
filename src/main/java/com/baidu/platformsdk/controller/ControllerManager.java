/*
 * Keeps a stack of controllers inside one activity, with only the top entry's view attached to the
 * container. Push detaches the top view and attaches a new controller. Pop destroys the top and
 * re-adds the one beneath, making it visible again. Replace destroys the top and attaches the new
 * controller without restoring the one beneath. Back presses go to the top controller first and
 * fall back to popping. Activity results go to whichever stacked controller holds the matching
 * request code. finishAll cancels tracked work, unregisters receivers, destroys every controller
 * and finishes the activity.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.CallbackTask;
import com.baidu.platformsdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ControllerManager {

	/**
	 * The view is created once per controller and kept here, so restoreTop re-adds the same view
	 * instead of calling createView again.
	 */
	public static final class StackEntry {
		public BaseController controller;
		public View view;
	}

	public List<StackEntry> stack;
    public ViewGroup container;
    public Activity activity;
	/**
	 * Manager-level lists, separate from each controller's own; finishAll is where these are
	 * cancelled and unregistered.
	 */
	public List<CallbackTask<?>> pendingRequests;
	public List<BroadcastReceiver> receivers;

    public static ControllerManager create(Activity activity, ViewGroup container) {
        return new ControllerManager(activity, container);
    }

    public ControllerManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.stack = new ArrayList<StackEntry>();
		this.pendingRequests = new ArrayList<CallbackTask<?>>();
		this.receivers = new ArrayList<BroadcastReceiver>();
    }

	/**
	 * Searched from the top down, and the first controller whose pending code matches claims the
	 * result and gets it. Unmatched results are only logged.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (stack != null) {
			// Searched from the top down, so the most recently pushed controller with a matching
			// code wins.
			for (int i=this.stack.size()-1; i>=0; --i) {
				StackEntry entry = this.stack.get(i);
				if (entry.controller.consumeRequestCode(requestCode)) {
					entry.controller.onActivityResult(requestCode, resultCode, data);
					return;
				}
			}
		}

		Logger.log(ControllerManager.class.getSimpleName(),
				"Miss Controller onActivityResult, requestCode:" + requestCode
				+ ", resultCode:" + resultCode + ", intent:" + (data != null ? data.toString() : "null"));
    }

	public final boolean onBackPressed() {
        // The top controller gets the first chance. Otherwise the stack is popped. With one entry,
        // popControllers empties the stack and restoreTop returns false, so false is returned; an
        // empty stack also yields false.
        if (this.topHandlesBack() == true) {
            return true;
        }
		return this.popController();
	}
	
	public final void finishAll() {
		for (int i=0; i<this.pendingRequests.size(); i++) {
			CallbackTask<?> r = this.pendingRequests.get(i);
			if (r != null) r.cancelled = true;
		}
		this.pendingRequests.clear();
		
		for (int i=0; i<this.receivers.size(); i++) {
			BroadcastReceiver r = this.receivers.get(i);
			if (r != null) {
				this.activity.unregisterReceiver(r);
			}
		}
		this.receivers.clear();
		
		// Only the top view is still in the container, because push detached the others, so only
		// that one is removed. Every controller is destroyed, from the top down.
		for (int i=this.stack.size()-1; i>=0; --i) {
			StackEntry entry = this.stack.get(i);
			if (i == this.stack.size()-1) this.container.removeView(entry.view);
			entry.controller.onDestroy();
		}
		this.stack.clear();
		this.activity.finish();
	}
	
	/**
	 * Hides the keyboard and tells the top controller it is hidden, but leaves its view attached
	 * and the controller on the stack.
	 */
	public final void hideTopController() {
		int size = this.stack.size();
		if (size <= 0)
			return;

        this.hideKeyboard();
		StackEntry entry = this.stack.get(size-1);
		entry.controller.dispatchVisibility(false, null);
	}

	private boolean topHandlesBack() {
		int size = this.stack.size();
        if (size <= 0)
            return false;

        return this.stack.get(size - 1).controller.onBackPressed();
    }

	public final boolean popController() {
        boolean backRes = this.popControllers(1);

        // The controller beneath is re-shown only if something was actually popped.
        return backRes ? this.restoreTop() : false;
	}

	public final void replaceController(BaseController newController, Bundle bundle) {
		this.hideKeyboard();
        // The controller beneath stays detached, because restoreTop is not called; the new
        // controller is attached on top of it.
        this.popControllers(1);
        this.attachController(newController, bundle);
	}

    public final void pushController(BaseController newController, Bundle bundle) {
        this.hideKeyboard();
        // The old top stays on the stack and keeps its view in its entry, so a later pop can
        // re-add it.
        this.detachTopView();
        this.attachController(newController, bundle);
    }

    /**
     * Returns false on an empty stack; otherwise it returns true after removing, destroying and
     * unlinking the top entry.
     */
    private boolean popControllers(int count) {
        int size = this.stack.size();
        if (size <= 0)
            return false;
        
        int position = size - 1;
        for (int i=0; i<count; ++i) {
            StackEntry entry = this.stack.get(position);
            this.container.removeView(entry.view);
            entry.controller.onDestroy();
            this.stack.remove(position);
        }
        
        return true;
    }

	private void attachController(BaseController controller, Bundle savedState){
        StackEntry entry = new StackEntry();
        // savedState is assigned before createView so the controller can read it while building
        // its view.
        controller.savedState = savedState;
        entry.controller = controller;
        entry.view = controller.createView(this.activity);
        this.stack.add(entry);
        // Checked after the add, so the first controller gets size 1 and keepAlive false, while a
        // pushed second one gets size 2 and keepAlive true.
        if(this.stack.size() >= 2)
            controller.keepAlive = true;
        else
            controller.keepAlive = false;

        // The view must be in the container before onViewCreated and the visible dispatch run.
        this.container.addView(entry.view);
        controller.onViewCreated(this.activity, entry.view);
        
        controller.dispatchVisibility(true, savedState);
	}

    private void detachTopView() {
        int size = this.stack.size();
        if (size <= 0)
            return;

        StackEntry entry = this.stack.get(size - 1);
        this.container.removeView(entry.view);
    }

    private boolean restoreTop() {
        int size = this.stack.size();
        if (size <= 0)
            return false;

        StackEntry entry = this.stack.get(size - 1);
        this.container.addView(entry.view);

        // The restored screen is shown again, so it runs its became-visible logic.
        entry.controller.dispatchVisibility(true, null);
        return true;
    }

    public final void hideKeyboard() {
        if (this.activity == null) {
            return;
        }
        
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.activity.getCurrentFocus();
        if (view != null) {
            // Only a focused view has a window token to hide the soft input from; with nothing
            // focused, nothing happens.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Unlike the controller's variant, this one carries a Parcelable in the extra-data slot.
     */
    public final <T extends Parcelable> void setActivityResult(int resultCode, String desc, T result) {
		Intent data = new Intent();
		data.putExtra("intent_key_callback_result_code", resultCode);
		data.putExtra("intent_key_callback_result_desc", desc);
		data.putExtra("intent_key_callback_extradata", result);
		this.activity.setResult(Activity.RESULT_OK, data);
		BDContainerActivity.keepResult(this.activity, data);
	}
	
	public final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Tracked so that finishAll can unregister the receiver along with the others.
		this.receivers.add(receiver);
		return this.activity.registerReceiver(receiver, filter);
	}
	
	public final void unregisterReceiver(BroadcastReceiver receiver) {
		this.receivers.remove(receiver);
		this.activity.unregisterReceiver(receiver);
	}
}
