/*
 * A controller that BDContainerActivity creates for view ids 308 and 309. createView picks the
 * page type by comparing the id with VT_AnnounceView's, loads it and returns the page's container
 * as the screen. onDestroy passes the teardown on to the page.
 */
package com.baidu.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.platform.SdkSession;
import com.baidu.platform.container.ViewType;
import com.baidu.platform.h5.FloatWebView;
import com.baidu.platform.h5.WebPage;
import com.baidu.platform.widget.BaseFloatView;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;

/**
 * Shows an H5 page in the container activity: VT_AnnounceView the notice page (WebPage),
 * otherwise the float H5 page (FloatWebView) with the URL in the launch intent's bdp_operate_url.
 */
public final class FloatPageController extends BaseController {

    private final int viewId;
    public BaseFloatView page;

    public FloatPageController(ControllerManager host, int viewId) {
        super(host);
        this.viewId = viewId;
    }

    @Override
    public View createView(Activity activity) {
        // Only the announce id gets WebPage; every other id gets the float page.
        if (viewId == ViewType.VT_AnnounceView.viewId) {
            page = new WebPage(activity);
            page.load(null);
        } else {
            // Reads the launcher's intent, which FunctionCodeHandler fills with bdp_operate_url
            // for code 10002. A missing intent loads with a null URL.
            Intent intent = SdkSession.getInstance().launcher.intent;
            page = new FloatWebView(activity);
            page.load(intent == null ? null : intent.getStringExtra("bdp_operate_url"));
        }
        return page.container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // page is null if createView never ran.
        if (page != null) {
            page.onDestroy();
        }
    }
}
