/*
 * Pay center page that fills the base frame with a subclass content layout and footer. It shows
 * tips on the loading view when the host PayCenterDialog asks for them. A tip request arrives
 * through onNotifyChildCode. If the request came before the page resumed, onResume replays it
 * instead: it consumes the dialog's needsRefresh flag and replays the stored tipCode. Code 0 shows
 * a tip with a retry button that calls the dialog's onRetry. Code 1 shows a tip with a back button
 * that finishes the whole flow.
 */
package com.baidu.platformsdk.pay.dialog;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.pay.notice.NoticeLoader;
import com.baidu.platformsdk.pay.widget.PayCenterLoadingView;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceUtils;

public abstract class PayCenterContentView extends PayCenterBaseView {
    /**
     * Layout resource inflated into the pay content area; subclasses must set it before the first
     * setData.
     */
    public int contentLayoutId;
    public PayCenterDialog hostDialog;
    public int pendingFlag;

    public PayCenterContentView(ControllerManager controllerManager, PayCenterDialog payCenterDialog) {
        super(controllerManager, payCenterDialog);
        this.hostDialog = payCenterDialog;
        // Only stored here, since the title view does not exist until onViewCreated.
        setTitle(ResourceUtils.getString(this.activity, "bdp_paycenter_title"));
    }

    public abstract void onAttachFooter(ViewGroup viewGroup);

    public abstract void onCreateContent(ViewGroup viewGroup);

    public static PayCenterDialog getHost(PayCenterContentView payCenterContentView) {
        return payCenterContentView.hostDialog;
    }

    private void showRetryTip() {
        this.loadingView.showTip(this.hostDialog.tipText);
        this.loadingView.setOnRetryListener(new PayCenterLoadingView.RetryListener() {
            @Override
            public final void onRetry() {
                PayCenterContentView.getHost(PayCenterContentView.this).onRetry();
            }
        });
    }

    @Override
    public void addActivityArea(NoticeLoader noticeLoader) {
        super.addActivityArea(noticeLoader);
    }

    @Override
    public void setActivityAreaVisible(boolean visible) {
        super.setActivityAreaVisible(visible);
    }

    @Override
    public void onNotifyChildCode(int i) {
        super.onNotifyChildCode(i);
        onNotifyChild(i);
    }

    @Override
    public final void attachContent(ViewGroup viewGroup) {
        // The group passed in is the base content container, so this lookup searches the layout
        // just inflated into it. onCreateContent sees the content view before it is attached, and
        // the footer hook always receives the outer container.
        ViewGroup viewGroup2 = (LinearLayout) viewGroup.findViewById(ResourceUtil.getIdentifier(this.activity, "bdp_paycenter_layout_paycontent", "id"));
        ViewGroup contentView = (ViewGroup) this.inflater.inflate(this.contentLayoutId, null);
        if (contentView != null) {
            onCreateContent(contentView);
            viewGroup2.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onAttachFooter(viewGroup);
    }

    @Override
    public void onNotifyChild(int i) {
        super.onNotifyChild(i);
        // Codes other than 0 and 1 change nothing here.
        if (i == 0) {
            showRetryTip();
        } else if (i == 1) {
            this.loadingView.showTip(this.hostDialog.tipText);
            this.loadingView.setBtnText(ResourceUtils.getString(this.activity, "bdp_paycenter_tips_back"));
            this.loadingView.setOnRetryListener(new BackRetryListener(this));
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is read and cleared together, so a pending tip is replayed once, even if
        // onResume runs again.
        boolean refresh = this.hostDialog.needsRefresh;
        this.hostDialog.needsRefresh = false;
        if (refresh) {
            onNotifyChild(this.hostDialog.tipCode);
        }
    }
}
