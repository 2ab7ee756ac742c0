/*
 * Builds the channel list view for the checkout page. It inflates a layout, binds the presenter's
 * channels list to a ListView through ChannelAdapter, sizes the list so every row fits, and tracks
 * the selected channel. A row click updates the selection, redraws the rows so only that row is
 * checked and highlighted, and reports the channel to the SelectionListener.
 */
package com.baidu.platformsdk.pay.checkout.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.checkout.VoucherSelectPage;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.List;

@SuppressLint("NewApi") public final class ChannelPanel {
    
    /* 支付渠道列表 */
    public List<PayChannel> channels;
    
    /* 整体UI */
    public View rootView;
    
    /* 上下文 */
    public Context context;
    
    public int layoutState = 2;
    
    /* 已经选择的支付渠道 */
    public PayChannel selectedChannel;

    /* 是否单独展示优先渠道 */
    public boolean priorChannel;
    
    /* 列表项点击回调 */
    public VoucherSelectPage.SelectionListener callback;
    
    /* 父视图控制器 */
    public BaseController parent;
    
    /* 支付渠道列表 */
    public ListView listView;
    
    /* Adapter */
    public ChannelAdapter adapter;
    
    /* Presenter */
    public ChannelListPresenter presenter;
    
    public boolean listenerAttached = false;
    
    /**
     * @param parent 父视图控制器
     * @param presenter Presenter
     * @param listener 列表项点击事件回调
     */
    public ChannelPanel(BaseController parent, ChannelListPresenter presenter, 
            VoucherSelectPage.SelectionListener listener) {
        
        this.layoutState = 2;
        this.parent = parent;
        this.callback = listener;
        this.context = parent.getAppContext();
        this.presenter = presenter;
        
        boolean priorChannel = false;
        if (this.presenter.page.hasPassport() 
                && (this.presenter.priorChannel != null)
                && this.presenter.isPriorChannelOpen()) {
            priorChannel = true;
        }
        
        this.priorChannel = priorChannel;
        
        initView();
    }
    
    public final void initView() {
        rootView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context,
                "bdp_paycenter_layout_channel_new", "layout"), null);
        
        listView = (ListView) rootView.findViewById(ResourceUtil.getIdentifier(context, "bdp_lv_paychannel", "id"));
        // Shares the presenter's list object rather than copying it; getCount reads it directly,
        // so it must not be null when the list is bound.
        channels = presenter.channels;
        adapter = new ChannelAdapter();
        listView.setAdapter(adapter);
        
        // Called only after setAdapter, because setListViewHeight returns without doing anything
        // when the list has no adapter.
        setListViewHeight(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (channels != null && !channels.isEmpty()) {
                    // The position indexes the same list the adapter binds rows from, so it names
                    // the row that was clicked.
                    selectedChannel = channels.get(position);

                    /* 刷新UI，选中当前的选项 */
                    setSelected(selectedChannel);
                    adapter.notifyDataSetChanged();

                    if (callback != null) {
                        // The first argument is passed as null; only the chosen channel is
                        // reported.
                        callback.onVoucherPicked(null, selectedChannel);
                    }
                }
            }
        });
    }
    
    /**
     * 设置ListView的高度
     */
    public static void setListViewHeight(ListView listView) {
        // Measures every row unconstrained with measure(0, 0), sums the row heights, adds one
        // divider between each pair of rows, and fixes the list at that height so all rows show at
        // once. Example: three rows of 60px with a 1px divider give 180 + 2 = 182px.
        ListAdapter adapter = listView.getAdapter();
        
        if (adapter == null) {
            return;
        }
        
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        
        listView.setLayoutParams(params);
    }
    
    /**
     * 设置选中的渠道
     */
    public final void setSelected(PayChannel channel) {
        // Rows compare against this field by reference, so a row appears checked only if channel
        // is the same object that the channels list holds.
        selectedChannel = channel;
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {

        public ImageView icon;
        public ImageView markIcon;
        public TextView name;
        public TextView desc;
        public CheckBox checkBox;
    }
    
    /**
     * Every method reads the enclosing panel's channels field, so replacing that field changes
     * what the list shows after the next notify.
     */
    public final class ChannelAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return channels.size();
        }

        @Override
        public final Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            PayChannel channel = null;
            // A recycled convertView already carries its ViewHolder as its tag; only new rows are
            // inflated and looked up.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(
                        ResourceUtil.getIdentifier(context,"bdp_paycenter_paymode_item", "layout"), null);
                
                holder = new ViewHolder();
                holder.markIcon = (ImageView) convertView.findViewById(ResourceUtil.getIdentifier(context,
                        "bdp_paycenter_iv_payment_ic_mark", "id"));
                holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getIdentifier(context,
                        "bdp_paycenter_iv_payment_icon", "id"));
                holder.name = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(context,
                        "bdp_paycenter_tv_payment_text", "id"));
                holder.desc = (TextView) convertView.findViewById(ResourceUtil.getIdentifier(context,
                        "bdp_paycenter_tv_specialofferdesc_text", "id"));
                holder.checkBox = (CheckBox) convertView.findViewById(ResourceUtil.getIdentifier(context, 
                        "bdp_checkbox_paychannel", "id"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            channel = channels.get(position);
            
            // The icon resource name comes from ChannelIcons by channelId; every bound field is
            // set on each call, because a recycled row still shows the last channel it held.
            holder.icon.setImageResource(ResourceUtil.getIdentifier(context, ChannelIcons.getChannelIcon(channels.get(position).channelId), "drawable"));
            holder.name.setText(channels.get(position).name);
            
            String desc = channels.get(position).specialOfferDesc;
            // An empty or null specialOfferDesc hides the line with GONE, so it takes no space.
            if (!TextUtils.isEmpty(desc)) {
                holder.desc.setText(desc);
                holder.desc.setVisibility(View.VISIBLE);
            } else {
                holder.desc.setVisibility(View.GONE);
            }
            
            int markIcon = ChannelIcons.getMarkIconRes(context, channels.get(position));
            if (markIcon != 0) {
                holder.markIcon.setImageResource(markIcon);
                holder.markIcon.setVisibility(View.VISIBLE);
            } else {
                holder.markIcon.setVisibility(View.GONE);
            }

            // Reference equality: only the exact object stored as selectedChannel gets the check
            // and the highlight background; the else branch resets both because rows are reused.
            if (channel == selectedChannel) {
                holder.checkBox.setChecked(true);
                convertView.setBackgroundColor(Color.parseColor("#dbf1ff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.checkBox.setChecked(false);
            }
            
            return convertView;
        }
    };
}
