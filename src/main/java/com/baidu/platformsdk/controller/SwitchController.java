/*
 * Builds one of two child controllers, chosen by the screen orientation at view creation, and
 * hosts it in its own FrameLayout. Visibility, back presses and notifications are forwarded to the
 * active child. primarySlot holds the child built by the portrait factory and secondarySlot the
 * landscape one; only the branch taken is built. Subclasses must override both factories, which
 * return null here. onConfigChanged is empty, so a rotation while stacked does not swap the
 * branch.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platformsdk.utils.ScreenUtils;

/**
 * 两个分支的切换控制器，根据屏幕方向创建其中一个分支
 */
public class SwitchController extends BaseController {

	public static final class ControllerSlot {
		public View view;
		public ChildController controller;
	}

	public ControllerSlot primarySlot;
	public ControllerSlot secondarySlot;
	public ControllerSlot activeSlot;
	public FrameLayout container;

	public SwitchController(ControllerManager host) {
		super(host);
	}

	public ChildController createPortraitController(
	        ControllerManager controllerManager) {
	    return null;
	}

	public ChildController createLandscapeController(
			ControllerManager controllerManager) {
	    return null;
	}

	public final void notifyChildCode(int code) {
	    // The inactive slot, when it exists, gets onNotifyChildCode. Example: active is secondary
	    // and primary exists, so primary gets the code; active is primary and secondary is null,
	    // so only the active child is notified.
	    if (activeSlot == primarySlot || primarySlot == null) {
	        if (activeSlot == secondarySlot || secondarySlot == null) {
                // Do Nothing
            } else {
                secondarySlot.controller.onNotifyChildCode(code);
            }
        } else {
            primarySlot.controller.onNotifyChildCode(code);
        }

		// activeSlot is set only in onViewCreated, so this must not be called before the view
		// exists.
		activeSlot.controller.onNotifyChild(code);
	}

	/**
	 * Same branch selection as notifyChildCode; both the inactive slot (if present) and the active
	 * child get setData(null).
	 */
	public final <T> void refreshData() {
		if (activeSlot == primarySlot || primarySlot == null) {
			if (activeSlot == secondarySlot || secondarySlot == null) {
				// Do Nothing
			} else {
				secondarySlot.controller.setData(null);
			}
		} else {
			primarySlot.controller.setData(null);
		}

		activeSlot.controller.setData(null);
	}

	@Override
	public final View createView(Activity activity) {
		container = new FrameLayout(activity);
		return container;
	}

	@Override
	public final void onViewCreated(Activity activity, View contentView) {
		ChildController controller;
		View view;
		ControllerSlot slot;
		// Orientation value 0 builds the portrait child into primarySlot; any other value builds
		// the landscape child into secondarySlot. The factory must return a non-null controller.
		if (ScreenUtils.getScreenOrientation(activity) == 0) {
			controller = createPortraitController(host);
			view = controller.createView(host.activity);
			slot = new ControllerSlot();
			primarySlot = slot;
			slot.controller = controller;
			slot.view = view;
			// Clearing the container first ensures it never holds more than the one branch view.
			container.removeAllViews();
			container.addView(view);
			activeSlot = primarySlot;
		} else {
			controller = createLandscapeController(host);
			view = controller.createView(host.activity);
			slot = new ControllerSlot();
			secondarySlot = slot;
			slot.controller = controller;
			slot.view = view;
			container.removeAllViews();
			container.addView(view);
			activeSlot = secondarySlot;
        }

        controller.onViewCreated(host.activity, view);
    }

	@Override
	public void onConfigChanged() {
	}

	@Override
	public void onVisibilityChanged(boolean visibility,
			Bundle bundle) {
		if (visibility) {
			// The child's hook is called directly with a null bundle, so the child's own
			// dispatchVisibility orientation tracking does not run.
			activeSlot.controller.onVisibilityChanged(
                true, null);
		} else {
			activeSlot.controller.onVisibilityChanged(
                false, null);
		}
	}

	@Override
	public final boolean onBackPressed() {
		if (activeSlot != null) {
			return activeSlot.controller.onBackPressed();
		} else {
			return super.onBackPressed();
		}
	}

    @Override
    public void onDestroy() {
        // super releases this controller's own tasks and receivers; then each built child is
        // destroyed and its slot dropped.
        super.onDestroy();

	    if (primarySlot != null) {
	        primarySlot.controller.onDestroy();
	        primarySlot = null;
		}

	    if (secondarySlot != null) {
	        secondarySlot.controller.onDestroy();
	        secondarySlot = null;
		}
	}
}
