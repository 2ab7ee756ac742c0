/*
 * Screen controller that shows the bean order list. createView inflates the layout and title bar,
 * onViewCreated attaches a PayBeanDetailAdapter and starts loading, and the adapter's empty-state
 * callback swaps between the list and an empty message. An orientation change rebuilds only the
 * title bar, and both title buttons call host.finishAll. createView must run before onViewCreated
 * and onConfigChanged, because both use the views and the inflater it sets.
 */
package com.baidu.platformsdk.pay.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.listener.EmptyStateListener;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ScreenUtils;
import com.baidu.platformsdk.widget.AmazingListView;

public final class PayBeanDetailPage extends BaseController implements View.OnClickListener {

    public LayoutInflater inflater;

    public FrameLayout titleFrame;
    public View backButton;
    public View closeButton;
    public TextView titleText;

    public AmazingListView listView;
    public TextView emptyText;

    public PayBeanDetailAdapter adapter;

    public PayBeanDetailPage(ControllerManager manager) {
        super(manager);
    }

    @Override
    public final View createView(Activity activity) {
        // The page layout is inflated from the Activity, while the title bar later uses the
        // app-context inflater.
        final View view = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(getAppContext(), "bdp_view_controller_pay_baidu_bean_detail", "layout"), null);

        // Must be assigned before initTitleBar runs below, since that method inflates the title
        // with it.
        inflater = LayoutInflater.from(getAppContext());

        titleFrame = (FrameLayout) view.findViewById(ResourceUtil.getIdentifier(getAppContext(), "bdp_paycenter_title_frame", "id"));
        listView = (AmazingListView) view.findViewById(ResourceUtil.getIdentifier(getAppContext(), "alsv_baidu_bean", "id"));
        emptyText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getAppContext(), "txt_empty", "id"));

        initTitleBar();

        return view;
    }

    @Override
    public final void onViewCreated(Activity activity, View view) {
        adapter = new PayBeanDetailAdapter(getAppContext());
        listView.setAdapter(adapter);
        // The listener is attached before startLoad so that the empty-state changes from the first
        // load reach it.
        adapter.emptyListener = new EmptyStateListener() {
            @Override
            public void onEmptyChanged(boolean isEmpty) {
                if (isEmpty) {
                    emptyText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        };
        adapter.startLoad();

        super.onViewCreated(activity, view);
    }

    private void initTitleBar() {
        int titleId;
        // 1 selects the landscape title bar
        if (ScreenUtils.getOrientation(getAppContext()) == 1) {
            titleId = ResourceUtil.getIdentifier(getAppContext(), "bdp_paycenter_title_land", "layout");
        } else {
            titleId = ResourceUtil.getIdentifier(getAppContext(), "bdp_paycenter_title", "layout");
        }
        // Clearing first lets onConfigChanged call this again without stacking two title bars.
        titleFrame.removeAllViews();
        titleFrame.addView(inflater.inflate(titleId, null), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title views are looked up again after every inflate because rebuilding replaces
        // them; onClick compares against these fields, so they must refer to the current bar.
        titleText = (TextView) titleFrame.findViewById(ResourceUtil.getIdentifier(getAppContext(), "bdp_paycenter_tv_title", "id"));
        backButton = titleFrame.findViewById(ResourceUtil.getIdentifier(getAppContext(), "bdp_paycenter_btn_back", "id"));
        closeButton = titleFrame.findViewById(ResourceUtil.getIdentifier(getAppContext(), "bdp_paycenter_iv_close", "id"));
        titleText.setText(ResourceUtil.getIdentifier(getAppContext(), "bdp_paycenter_order_list_title_baidu_bean", "string"));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public final void onConfigChanged() {
        initTitleBar();
        super.onConfigChanged();
    }

    @Override
    public final void onClick(View view) {
        // Back and close behave the same; both call host.finishAll.
        if (view == backButton || view == closeButton) {
            host.finishAll();
        }
    }
}
