/*
 * Backs the consumption order list with paged data: onNextPageRequested sends a
 * ConsumeOrderListRequest for the current month and the requested page index, and its callback
 * hands the result to onReceiveSuccess or onReceiveFail. parse and hasMorePage read the same
 * ConsumeOrderPage, the first returning its orderList and the second deciding whether another page
 * is wanted. Each row is bound by bindData through an OrderViewHolder, and selectedPosition,
 * toggled by onItemClick, decides which single row shows its expanded details. Empty-state changes
 * reach the controller through emptyStateListener.
 */
package com.baidu.platformsdk.pay.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.listener.EmptyStateListener;
import com.baidu.platformsdk.pay.order.ConsumeOrder;
import com.baidu.platformsdk.pay.order.ConsumeOrderListRequest;
import com.baidu.platformsdk.pay.order.ConsumeOrderPage;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DateUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.NdListItemHolder;
import com.baidu.platformsdk.widget.PaginationAdapter;

import java.util.Date;
import java.util.List;

/**
 * 订单列表Adapter
 */
public final class OrderListAdapter extends PaginationAdapter {
    // 空状态监听器，用于通知控制器空状态发生变化
    public EmptyStateListener emptyStateListener;

    /**
     * Index of the row whose detail section is expanded, with -1 meaning none; being a single
     * index, at most one row is expanded at a time.
     */
    public int selectedPosition = -1;

    /**
     * 构造方法
     */
    public OrderListAdapter(Context appContext) {
        super(appContext);
    }

    @Override
    public final View inflateView() {
        // 初始化list item的layout
        return LayoutInflater.from(getContext())
                .inflate(ResourceUtil.getId(getContext(),
                        "bdp_adapter_pay_order_detail", "layout"), null);
    }

    @Override
    public final void onNextPageRequested(final int nextPageIndex) {
        // handled stays false only when there is no access token, which leads to the token-invalid
        // toast and onReceiveFail below so the paging state still gets a failure result;
        // currentDate is recomputed on each call.
        boolean handled = false;
        // 获取当前系统日期，精确到月份
        String currentDate = DateUtils.format(new Date(), "yyyyMM");
        // 构造callback
        final Context context = getContext();
        // Code 0 passes the page to onReceiveSuccess; any other code shows the server message as a
        // toast and reports failure.
        ICallback CB = new ICallback() {
            @Override
            public void onCallback(int code, String msg, Object data) {
                ConsumeOrderPage orderPage = (ConsumeOrderPage) data;
                if (code == 0) {
                    onReceiveSuccess(orderPage);
                } else {
                    ToastUtil.show(getContext(), msg);
                    onReceiveFail();
                }
            }
        };

        // 登录凭证为空时不发起请求
        if (AccountSession.Holder.INSTANCE.getAccessToken() != null) {
            // 构造请求
            ConsumeOrderListRequest request =
                    ConsumeOrderListRequest.create(
                            context,
                            AccountSession.Holder.INSTANCE.getAccessToken(),
                            "7",
                            currentDate,
                            nextPageIndex);

            // 执行请求，请求结果会通过callback通知
            RequestManager.getInstance().send(request, CB);
            // From here the result arrives only through CB.
            handled = true;
        }

        if (!handled) {
            ToastUtil.show(getContext(), ResourceUtil.getId(getContext(),
                    "bdp_error_token_invalid", "string"));
            onReceiveFail();
        }
    }

    @Override
    public final List parse(Object data) {
        // 返回回调数据中的订单列表
        ConsumeOrderPage orderPage = (ConsumeOrderPage) data;
        // The list is returned as is, so a null orderList is passed on unchanged; data must be a
        // ConsumeOrderPage.
        return orderPage.orderList;
    }

    @Override
    public final boolean hasMorePage(Object data) {
        // Paging stops at the first page that is null or has a null or empty orderList. Example:
        // with 25 rows already held an empty page returns false and shows the no-more-pages toast;
        // with 12 rows it returns false silently, since the toast needs more than 20.
        ConsumeOrderPage orderPage = (ConsumeOrderPage) data;
        // 构造orderList有数据，则还有下一页
        boolean hasMore = orderPage != null &&
                orderPage.orderList != null &&
                orderPage.orderList.size() > 0;

        // 当前页无数据并且已有记录多于20条，弹出消息框
        if (!hasMore && getCount() > 20) {
            ToastUtil.show(getContext(), ResourceUtil.getId(getContext(),
                    "bdp_amazing_loading_no_more_page", "string"));
        }

        return hasMore;
    }

    @Override
    public final void bindData(final int position, Object data, NdListItemHolder holder) {
        // 将item的数据对齐
        final ConsumeOrder Order = (ConsumeOrder) data;
        // A null item leaves the row's views as they were.
        if (Order != null) {
            // 获取ViewHolder
            OrderViewHolder OrderHolder = (OrderViewHolder) holder;
            // 设置游戏的名字
            OrderHolder.nameText.setText(Order.appName);
            // 设置消费的金额
            OrderHolder.moneyText.setText(Order.amount);
            // 将startDateTime按服务端返回的日期格式解析为date型数据，再格式化为显示用的时间
            Date spendTime = DateUtils.parse(Order.startDateTime,
                    "yyyyMMdd HH:mm:ss");
            //设置时间字符串
            if (spendTime != null) {
                // The server time string in pattern yyyyMMdd HH:mm:ss is shown as yyyy.M.d HH:mm,
                // dropping seconds and leading zeros on month and day; when parsing yields null
                // the time text is not changed.
                OrderHolder.timeText.setText(DateUtils.format(spendTime,
                        "yyyy.M.d HH:mm"));
            }
            // Order.orderStatus表示了订单状态
            OrderHolder.statusImage.setVisibility(View.VISIBLE);
            // Status 0, 1 and 2 choose the init, success and fail icons; any other value, null
            // included, hides the icon with INVISIBLE so its space is kept. The VISIBLE reset just
            // above is needed because a recycled row may still be INVISIBLE from an earlier
            // binding.
            if ("0".equals(Order.orderStatus)) {
                OrderHolder.statusImage.setImageResource(
                        ResourceUtil.getId(getContext(),
                                "bdp_icon_pay_order_list_init", "drawable"));
            } else if ("1".equals(Order.orderStatus)) {
                OrderHolder.statusImage.setImageResource(
                        ResourceUtil.getId(getContext(),
                                "bdp_icon_pay_order_list_success", "drawable"));
            } else if ("2".equals(Order.orderStatus)) {
                OrderHolder.statusImage.setImageResource(
                        ResourceUtil.getId(getContext(),
                                "bdp_icon_pay_order_list_fail", "drawable"));
            } else {
                OrderHolder.statusImage.setVisibility(View.INVISIBLE);
            }

            // 设置商品名字和支付渠道
            OrderHolder.itemNameText.setText(Order.itemName);
            OrderHolder.payNameText.setText(Order.payName);
            // 设置订单号
            OrderHolder.orderNoText.setText(Order.cashOrderSerial);
            // 设置投诉按钮的tag，用于携带Order对象
            OrderHolder.complainButton.setTag(Order);

            // Only the selected row shows detailLayout and the triangle and hides the more icon;
            // every other row is collapsed explicitly, because a recycled view keeps the state of
            // its last binding.
            if (position == selectedPosition) {
                OrderHolder.detailLayout.setVisibility(View.VISIBLE);
                OrderHolder.moreImage.setVisibility(View.INVISIBLE);
                OrderHolder.triangleImage.setVisibility(View.VISIBLE);
            } else {
                OrderHolder.detailLayout.setVisibility(View.GONE);
                OrderHolder.moreImage.setVisibility(View.VISIBLE);
                OrderHolder.triangleImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void unbindData(NdListItemHolder holder) {
    }

    @Override
    public final NdListItemHolder initHolder(View v) {
        // 创建一个holder
        OrderViewHolder holder = new OrderViewHolder();
        //为holder赋值
        holder.initView(v);
        // initView fills the holder fields that bindData dereferences, so it has to run before the
        // holder is bound.
        holder.applyClick(v, this);
        return holder;
    }

    @Override
    public final void onEmptyView(boolean isEmpty) {
        // 通知监听器空状态发生变化
        if (emptyStateListener != null) {
            // With no listener set, the change is dropped.
            emptyStateListener.onEmptyChanged(isEmpty);
        }
    }

    @Override
    public final void onItemClick(int index) {
        // Clicking the expanded row collapses it; clicking another row moves the expansion there.
        // Example: with 3 selected, clicking 3 gives -1, while clicking 5 gives 5 and row 3
        // collapses on rebind.
        if (selectedPosition == index) {
            selectedPosition = -1;
        } else {
            selectedPosition = index;
        }
        // notifyDataSetChanged rebinds the rows so both the old and the new selection redraw; the
        // superclass click handling runs only after selectedPosition is updated.
        this.notifyDataSetChanged();
        super.onItemClick(index);
    }

    /**
     * 订单列表ViewHolder
     */
    private final class OrderViewHolder extends NdListItemHolder {
        // 游戏名字
        private TextView nameText;
        // 消费金额
        private TextView moneyText;
        // 时间
        private TextView timeText;
        // 订单状态图片
        private ImageView statusImage;
        // 订单详细信息布局
        private LinearLayout detailLayout;
        // 商品名
        private TextView itemNameText;
        // 支付渠道
        private TextView payNameText;
        // 订单号
        private TextView orderNoText;
        // 投诉按钮
        private Button complainButton;
        // 三角形图片
        private ImageView triangleImage;
        // 存在更多信息的图片
        private ImageView moreImage;

        @Override
        public final void initView(View v) {
            //初始化nameText
            nameText = (TextView) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "txt_name", "id"));
            //初始化moneyText
            moneyText = (TextView) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "txt_money", "id"));
            //初始化timeText
            timeText = (TextView) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "txt_time", "id"));
            //初始化statusImage
            statusImage = (ImageView) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "img_status", "id"));
            //初始化detailLayout
            detailLayout = (LinearLayout) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "lin_detail", "id"));
            //初始化itemNameText
            itemNameText = (TextView) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "txt_item_name", "id"));
            //初始化payNameText
            payNameText = (TextView) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "txt_pay_name", "id"));
            //初始化orderNoText
            orderNoText = (TextView) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "txt_order_no", "id"));
            //初始化complainButton
            complainButton = (Button) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "btn_complain", "id"));
            // triangleImage and moreImage are swapped between VISIBLE and INVISIBLE by bindData
            // according to selectedPosition.
            triangleImage = (ImageView) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "img_triangle", "id"));
            moreImage = (ImageView) v.findViewById(
                    ResourceUtil.getId(getContext(),
                            "img_have_more", "id"));
            // 消费详情投诉按钮的点击事件
            complainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取按钮携带的Order数据
                    complainButton.getTag();
                }
            });
        }
    }
}
