/*
 * Base page controller for the pay center. createView inflates a shared frame with a title bar,
 * and onViewCreated wires the back and close buttons and shows a loading state. The first setData
 * call builds the subclass content into that frame and hides the loader. Subclasses supply the
 * layouts and the prepare, attach and ready hooks, which buildContent calls in a fixed order. The
 * owning PayCenterDialog is consulted for close confirmation and for whether pay content is ready.
 * The shown title is the stored title, plus a debug marker in debug mode.
 */
package com.baidu.platformsdk.pay.dialog;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.mode.SdkMode;
import com.baidu.platformsdk.config.ClientConfig;
import com.baidu.platformsdk.controller.ChildController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.notice.NoticeBanner;
import com.baidu.platformsdk.pay.notice.NoticeLoader;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.pay.widget.ScreenSizeObRelativeLayout;
import com.baidu.platformsdk.resource.ResourceUtil;

public abstract class PayCenterBaseView extends ChildController {
    public Activity activity;
    public NoticeBanner activityAreaView;
    public View backButton;
    /**
     * Set once the content has been built, so later setData calls leave the content untouched.
     */
    public boolean contentBuilt = false;
    public LinearLayout contentContainer;
    public View closeButton;
    public PayCenterDialog dialog;
    public LayoutInflater inflater;
    public PayCenterLoadingView loadingView;
    public Handler mHandler;
    public View rootView;
    public ScreenSizeObRelativeLayout screenLayout;
    public TextView titleView;
    public FrameLayout titleFrame;
    public String title;
    public LinearLayout activityArea;
    /**
     * Chooses which of the two abstract layout ids buildContent inflates.
     */
    public boolean useAltLayout;

    public static PayCenterDialog getDialog(PayCenterBaseView payCenterBaseView) {
        return payCenterBaseView.dialog;
    }

    /**
     * A null or empty title becomes "", and in debug mode "(DEBUG)" is appended, so a debug build
     * with no title shows just "(DEBUG)". Before onViewCreated the title view is null and only the
     * stored title changes; onViewCreated calls this again to display it.
     */
    private void refreshTitle() {
        String str = !TextUtils.isEmpty(this.title) ? this.title : "";
        if (ClientConfig.sdkMode == SdkMode.DEBUG) {
            str += "(DEBUG)";
        }
        if (this.titleView != null) {
            this.titleView.setText(str);
        }
    }

    public PayCenterBaseView(ControllerManager controllerManager, PayCenterDialog payCenterDialog) {
        super(controllerManager, payCenterDialog);
        this.activity = controllerManager.activity;
        // Handler on the activity's main looper, used to post the delayed re-enable in
        // disableClickTemporarily.
        this.mHandler = new Handler(this.activity.getMainLooper());
        this.dialog = payCenterDialog;
    }

    /**
     * Needs createView and onViewCreated to have run, since it uses the inflater, the content
     * container and the loading view. The steps run in this order: clear the container,
     * prepareContent, inflate, add the inflated view, attachContent on the container,
     * onContentReady, hide the loader, then set the flag.
     */
    private synchronized void buildContent() {
        if (!this.contentBuilt) {
            this.contentContainer.removeAllViews();
            prepareContent();
            // When useAltLayout is true this inflates getContentLayoutId(); otherwise it inflates
            // getAltLayoutId().
            ViewGroup viewGroup = (ViewGroup) this.inflater.inflate(this.useAltLayout ? getContentLayoutId() : getAltLayoutId(), null);
            this.contentContainer.addView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            attachContent(this.contentContainer);
            onContentReady();
            this.loadingView.setVisibility(View.GONE);
            this.contentBuilt = true;
        }
    }

    /**
     * The keyboard is hidden first. Subclasses that return true from usesCustomLayout get the
     * close confirmation instead of the host's back handling.
     */
    public final void handleBack() {
        this.host.hideKeyboard();
        if (usesCustomLayout()) {
            this.dialog.showCloseConfirm();
        } else {
            this.host.onBackPressed();
        }
    }

    /**
     * Replaces any previous banner with a new one for the given loader; rootView must already
     * exist. When the loader has notices, the stored title is blanked, so only the debug marker,
     * if any, remains.
     */
    public void addActivityArea(NoticeLoader noticeLoader) {
        this.activityArea = (LinearLayout) this.rootView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_layout_content_activity_area", "id"));
        this.activityAreaView = new NoticeBanner(this.activity, noticeLoader);
        this.activityArea.removeAllViews();
        this.activityArea.addView(this.activityAreaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!noticeLoader.notices.isEmpty()) {
            this.title = "";
            refreshTitle();
        }
    }

    public abstract void attachContent(ViewGroup viewGroup);

    public abstract int getAltLayoutId();

    public abstract int getContentLayoutId();

    public abstract void onContentReady();

    public abstract void prepareContent();

    public void setActivityAreaVisible(boolean visible) {
        if (this.activityAreaView != null) {
            this.activityAreaView.setVisibility(visible);
        }
    }

    /**
     * Stores the data through the base class, then builds the content; only the first call builds.
     */
    @Override
    public final <T> void setData(T t) {
        super.setData(t);
        buildContent();
    }

    public void setTitle(String title) {
        this.title = title;
        refreshTitle();
    }

    // Blocks repeated clicks on the view for one second.
    public final void disableClickTemporarily(final View view) {
        // If this is called again within the second, the earlier runnable re-enables the view
        // early. Calls at 0 ms and 500 ms leave the view clickable again at 1000 ms.
        view.setClickable(false);
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                view.setClickable(true);
            }
        }, 1000L);
    }

    @Override
    public final View createView(Activity activity) {
        this.inflater = LayoutInflater.from(this.activity);
        this.rootView = this.inflater.inflate(ResourceUtil.getIdentifier(activity, "bdp_paycenter_main_frame", "layout"), null);
        this.screenLayout = (ScreenSizeObRelativeLayout) this.rootView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_layout_main_frame", "id"));
        this.titleFrame = (FrameLayout) this.rootView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_title_frame", "id"));
        this.titleFrame.addView(this.inflater.inflate(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_title", "layout"), null), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this.rootView;
    }

    @Override
    public final void onViewCreated(Activity activity, View view) {
        this.loadingView = (PayCenterLoadingView) this.rootView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_loading_bar", "id"));
        this.contentContainer = (LinearLayout) this.rootView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_layout_content", "id"));
        this.titleView = (TextView) this.rootView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_tv_title", "id"));
        refreshTitle();
        this.backButton = this.rootView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_btn_back", "id"));
        this.closeButton = this.rootView.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_iv_close", "id"));
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        this.closeButton.setVisibility(View.INVISIBLE);
        // One listener serves both buttons and tells them apart by identity.
        ButtonListener buttonListener = new ButtonListener();
        this.backButton.setOnClickListener(buttonListener);
        this.closeButton.setOnClickListener(buttonListener);
        this.loadingView.showLoading();
        // If the dialog is already marked ready, its pay content is shown at once. Otherwise
        // onResume runs, which subclasses use to replay a pending tip.
        if (this.dialog.ready) {
            this.dialog.showPayContent();
        } else {
            onResume();
        }
    }

    public boolean usesCustomLayout() {
        return false;
    }

    public void onResume() {
    }

    public final class ButtonListener implements View.OnClickListener {
        public ButtonListener() {
        }

        @Override
        public final void onClick(View view) {
            // Close always asks for confirmation, whatever usesCustomLayout returns; back goes
            // through handleBack.
            if (view == PayCenterBaseView.this.closeButton) {
                PayCenterBaseView.getDialog(PayCenterBaseView.this).showCloseConfirm();
            } else if (view == PayCenterBaseView.this.backButton) {
                PayCenterBaseView.this.handleBack();
            }
        }
    }
}
