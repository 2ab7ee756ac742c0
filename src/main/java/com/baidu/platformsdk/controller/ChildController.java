/*
 * One orientation branch of a SwitchController. It is held in the parent's slot, not on the
 * manager's stack, so its lifecycle calls come from the parent, and its keep-alive state always
 * follows the parent.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ChildController extends BaseController {

    public SwitchController parent;

    public ChildController(ControllerManager host, SwitchController parent) {
        super(host);
        this.parent = parent;
    }

    /**
     * The parent calls this on the inactive branch, if it was ever built, while the active branch
     * receives onNotifyChild.
     */
    public void onNotifyChildCode(int code) {

    }

    public void onNotifyChild(int code) {

    }

    public <T> void setData(T data) {

    }

    @Override
    public final boolean isKeepAlive() {
        // attachController sets keepAlive only on the parent, so the child reads the parent's
        // value instead of its own field.
        return parent.isKeepAlive();
    }

    @Override
    public View createView(Activity activity) {
        return super.createView(activity);
    }

    @Override
    public void onViewCreated(Activity activity, View contentView) {
    }

    @Override
    public void onVisibilityChanged(boolean visibility,
                                       Bundle bundle) {
        super.onVisibilityChanged(visibility, bundle);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
