/*
 * Shows the consumption order list screen: createView inflates the page layout, finds the title
 * frame, list and empty text, and builds the title bar. onViewCreated then attaches an
 * OrderListAdapter, wires its empty-state callback to swap between the empty text and the list,
 * and starts loading. The title bar is rebuilt on each configuration change so it follows the
 * current orientation, and the back and close buttons both call host.finishAll(). createView must
 * run before onViewCreated and onConfigChanged, since both use views it assigns.
 */
package com.baidu.platformsdk.pay.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.listener.EmptyStateListener;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ScreenUtils;
import com.baidu.platformsdk.widget.AmazingListView;

/**
 * 消费订单列表界面
 */
public final class OrderDetailController extends BaseController
        implements View.OnClickListener {
    // inflater
    private LayoutInflater inflater;
    // titleContainer
    private FrameLayout titleFrame;
    // titleText
    private TextView titleText;
    // backButton
    private View backButton;
    // closeButton
    private View closeButton;
    // 订单列表
    private AmazingListView listView;
    // 订单为空文本
    private TextView emptyText;
    // 数据适配器
    private OrderListAdapter adapter;

    public OrderDetailController(ControllerManager manager) {
        super(manager);
    }

    @Override
    public final View createView(Activity owner) {
        // 获取视图
        int resId = ResourceUtil.getId(getAppContext(),
                "bdp_view_controller_pay_order_detail", "layout");
        // The page is inflated with the owner Activity's inflater, but the inflater kept in the
        // field comes from the application context and is reused for every title bar rebuild, so
        // it must be assigned before initTitleBar runs below.
        View view = LayoutInflater.from(owner).inflate(resId, null);
        inflater = LayoutInflater.from(getAppContext());

        // 获取控件
        titleFrame = (FrameLayout) view.findViewById(
                ResourceUtil.getId(getAppContext(),
                        "bdp_paycenter_title_frame", "id"));
        listView = (AmazingListView) view.findViewById(
                ResourceUtil.getId(getAppContext(),
                        "alsv_order", "id"));
        emptyText = (TextView) view.findViewById(
                ResourceUtil.getId(getAppContext(),
                        "txt_empty", "id"));
        // init title
        initTitleBar();

        return view;
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // An orientation value of 1 from ScreenUtils.getOrientation picks the _land title layout;
        // any other value uses the regular one.
        int resId;
        // 根据当前界面方向读取标题的视图文件，1为横屏
        if (ScreenUtils.getOrientation(getAppContext()) == 1) {
            resId = ResourceUtil.getId(getAppContext(),
                    "bdp_paycenter_title_land", "layout");
        } else {
            resId = ResourceUtil.getId(getAppContext(),
                    "bdp_paycenter_title", "layout");
        }

        // 初始化视图
        View titleView = inflater.inflate(resId, null);
        // Clearing the frame first keeps a rebuild from stacking a second title bar over the old
        // one; the title and button fields are then re-pointed at the new views, so the identity
        // checks in onClick match the current buttons.
        titleFrame.removeAllViews();
        titleFrame.addView(titleView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // titleText
        titleText = (TextView) titleFrame.findViewById(
                ResourceUtil.getId(getAppContext(),
                        "bdp_paycenter_tv_title", "id"));
        // backButton
        backButton = (View) titleFrame.findViewById(
                ResourceUtil.getId(getAppContext(),
                        "bdp_paycenter_btn_back", "id"));
        // closeButton
        closeButton = (View) titleFrame.findViewById(
                ResourceUtil.getId(getAppContext(),
                        "bdp_paycenter_iv_close", "id"));

        // 设置标题
        titleText.setText(ResourceUtil.getId(getAppContext(),
                "bdp_paycenter_order_list_title_consume", "string"));
        // 设置按钮事件
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public final void onViewCreated(Activity owner, View view) {
        // 创建适配器并且绑定到listView
        adapter = new OrderListAdapter(getAppContext());
        // The listener is set after setAdapter but before startLoad, so empty-state changes raised
        // while loading reach it; until it is set, onEmptyView drops them.
        listView.setAdapter(adapter);
        // 监听空状态，显示空文本或者listView
        adapter.emptyStateListener =
                new EmptyStateListener() {
                    @Override
                    public void onEmptyChanged(boolean isEmpty) {
                        // 切换空文本和listView状态
                        if (isEmpty) {
                            // When empty, the list is set to GONE so it takes no layout space;
                            // when not empty, the visibilities are reversed.
                            emptyText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                };
        // 加载消费记录
        adapter.startLoad();

        super.onViewCreated(owner, view);
    }

    @Override
    public final void onConfigChanged() {
        // 重新初始化标题
        initTitleBar();
        super.onConfigChanged();
    }

    @Override
    public final void onClick(View v) {
        // Back and close behave the same; clicks from any other view are ignored.
        if (v == backButton || v == closeButton) {
            host.finishAll();
        }
    }

}
