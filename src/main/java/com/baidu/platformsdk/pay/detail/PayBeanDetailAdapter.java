/*
 * Adapter for a paged list of bean orders. Each page is fetched with TradeOrderRequest, the
 * reply's items become rows, and tapping a row expands or collapses its detail panel. The request
 * callback hands the OrderListResponse to the PaginationAdapter base through onReceiveSuccess or
 * onReceiveFail, and the hooks hasMorePage and parse read that same response type.
 * selectedPosition is the only row state: bindData reads it and onItemClick writes it, so at most
 * one row is expanded at a time. Empty-state changes are forwarded to emptyListener.
 */
package com.baidu.platformsdk.pay.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.account.AccountSession;
import com.baidu.platformsdk.config.RequestManager;
import com.baidu.platformsdk.listener.EmptyStateListener;
import com.baidu.platformsdk.pay.order.OrderItem;
import com.baidu.platformsdk.pay.order.OrderListResponse;
import com.baidu.platformsdk.pay.order.TradeOrderRequest;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.DateUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.NdListItemHolder;
import com.baidu.platformsdk.widget.PaginationAdapter;

import java.util.Date;
import java.util.List;

public final class PayBeanDetailAdapter extends PaginationAdapter {

    /**
     * Index of the expanded row, or -1 when no row is expanded.
     */
    public int selectedPosition = -1;

    /**
     * Optional receiver of empty-state changes; when it is null, the changes are dropped.
     */
    public EmptyStateListener emptyListener;

    /**
     * Holds the views of one row, looked up by resource name through ResourceUtil.
     */
    public final class DetailHolder extends NdListItemHolder {

        public LinearLayout detailLayout;
        public TextView nameText;
        public TextView timeText;
        public TextView orderNoText;
        public TextView moneyText;
        public TextView moneyLabelText;
        public TextView beanText;
        public ImageView triangleImage;
        public ImageView moreImage;

        @Override
        public final void initView(View view) {
            nameText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_name", "id"));
            beanText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_bean", "id"));
            timeText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_time", "id"));

            detailLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(getContext(), "lin_detail", "id"));
            moneyLabelText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_money_label", "id"));
            moneyText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_money", "id"));
            orderNoText = (TextView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "txt_order_no", "id"));

            triangleImage = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "img_triangle", "id"));
            moreImage = (ImageView) view.findViewById(ResourceUtil.getIdentifier(getContext(), "img_have_more", "id"));
        }
    }

    public PayBeanDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public final void bindData(int position, Object data, NdListItemHolder holder) {
        OrderItem item = (OrderItem) data;
        // A null item is skipped without touching the row's views.
        if (item == null) {
            return;
        }
        DetailHolder detailHolder = (DetailHolder) holder;

        detailHolder.nameText.setText(item.name);
        final Date payTime = DateUtils.parse(item.time, "yyyyMMdd HH:mm:ss");
        // When parsing yields null, timeText is not updated.
        if (payTime != null) {
            detailHolder.timeText.setText(DateUtils.format(payTime, "yyyy.M.d HH:mm"));
        }
        detailHolder.orderNoText.setText(item.orderNo);
        String pmOp = "";
        // Types 2 and 4 show as spending, with a minus sign and the consumed content; types 1 and
        // 8 show as recharges, with a plus sign and the formatted money. Any other type gets no
        // sign and leaves the money label and value as they were.
        switch (item.type) {
            case 2:
            case 4:
                pmOp = "-";
                detailHolder.moneyLabelText.setText(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_order_list_consume_content", "string"));
                detailHolder.moneyText.setText(item.consumeContent);
                break;
            case 1:
            case 8:
                pmOp = "+";
                detailHolder.moneyLabelText.setText(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_order_list_recharge_money_label", "string"));
                detailHolder.moneyText.setText(getContext().getString(ResourceUtil.getIdentifier(getContext(), "bdp_paycenter_order_list_recharge_money", "string"), item.rechargeMoney));
                break;
        }
        // For example, type 2 with beanAmount 50 shows "-50", and an unknown type shows "50".
        detailHolder.beanText.setText(new StringBuilder(pmOp).append(item.beanAmount).toString());

        // Each bind sets all three visibilities in both branches, so a reused row view never keeps
        // another row's expanded state.
        if (position == selectedPosition) {
            detailHolder.detailLayout.setVisibility(View.VISIBLE);
            detailHolder.moreImage.setVisibility(View.INVISIBLE);
            detailHolder.triangleImage.setVisibility(View.VISIBLE);
        } else {
            detailHolder.detailLayout.setVisibility(View.GONE);
            detailHolder.moreImage.setVisibility(View.VISIBLE);
            detailHolder.triangleImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final View inflateView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // With a null parent, the layout params of the XML root are not applied during inflation.
        return inflater.inflate(ResourceUtil.getIdentifier(getContext(), "bdp_adapter_pay_baidu_bean_detail", "layout"), null);
    }

    @Override
    public final NdListItemHolder initHolder(View view) {
        final DetailHolder holder = new DetailHolder();
        holder.initView(view);
        holder.applyClick(view, this);
        return holder;
    }

    @Override
    public final void onEmptyView(boolean isEmpty) {
        if (emptyListener != null) {
            emptyListener.onEmptyChanged(isEmpty);
        }
    }

    @Override
    public final boolean hasMorePage(Object response) {
        final OrderListResponse listResponse = (OrderListResponse) response;
        // A null response, null items or an empty list all count as no further page.
        final boolean success = listResponse != null && listResponse.items != null && listResponse.items.size() > 0;
        // The no-more-pages toast appears only once more than 20 rows are loaded, the same number
        // sent as a request argument below.
        if (!success && getCount() > 20) {
            ToastUtil.show(getContext(), ResourceUtil.getIdentifier(getContext(), "bdp_amazing_loading_no_more_page", "string"));
        }
        return success;
    }

    @Override
    public final List parse(Object response) {
        // The response is assumed non-null here, unlike in hasMorePage, which tolerates null.
        return ((OrderListResponse) response).items;
    }

    @Override
    public final void onNextPageRequested(int page) {
        final ICallback callback = new ICallback() {
            @Override
            public final void onCallback(int resultCode, String resultDesc, Object response) {
                final OrderListResponse listResponse = (OrderListResponse) response;
                // resultCode 0 means success; otherwise the server's message is toasted and the
                // base is told the load failed.
                if (resultCode == 0) {
                    onReceiveSuccess(listResponse);
                } else {
                    ToastUtil.show(getContext(), resultDesc);
                    onReceiveFail();
                }
            }
        };

        boolean invoked = false;
        // The request carries the current month as yyyyMM and the page number as a string.
        final String currentTime = DateUtils.format(new Date(), "yyyyMM");
        if (AccountSession.Holder.INSTANCE.getCurrentUser() != null) {
            TradeOrderRequest request = TradeOrderRequest.create(getContext(), AccountSession.Holder.INSTANCE.getAccessToken(), "15", currentTime, "20", String.valueOf(page));
            RequestManager.getInstance().send(request, callback);
            invoked = true;
        }
        // Without a signed-in user no request is sent; the token-invalid message is shown and the
        // load is reported as failed.
        if (!invoked) {
            ToastUtil.show(getContext(), ResourceUtil.getIdentifier(getContext(), "bdp_error_token_invalid", "string"));
            onReceiveFail();
        }
    }

    @Override
    public final void onItemClick(int position) {
        // Tapping the expanded row collapses it, and tapping another row moves the expansion
        // there; notifyDataSetChanged rebinds the rows so the previously expanded row collapses
        // too.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
        super.onItemClick(position);
    }

    /**
     * The rows hold nothing to release, so this does nothing.
     */
    @Override
    public final void unbindData(NdListItemHolder holder) {
    }

}
