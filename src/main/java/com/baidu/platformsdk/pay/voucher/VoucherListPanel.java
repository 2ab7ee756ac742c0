/*
 * Builds a voucher picker view for checkout. It inflates a list layout, binds the shared state's
 * voucher options to a `ListView` through an adapter, and shows an empty placeholder when there
 * are none. Tapping a usable voucher selects it, and tapping the selected one again clears the
 * choice. Each change is written to both this panel and the shared `VoucherState`, then the list
 * is redrawn and the listener is notified. The adapter renders each row's texts, visibility,
 * background and check state from the voucher's type, flags and selection. `bindItemStyle` styles
 * the platform badge. The constructor runs `initView`, which sets the context and list every other
 * member depends on.
 */
package com.baidu.platformsdk.pay.voucher;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.pay.checkout.VoucherSelectPage;
import com.baidu.platformsdk.pay.order.Voucher;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public final class VoucherListPanel implements View.OnClickListener {
    public Context context;
    public View rootView;
    public BaseController payContext;
    public ListView listView;
    public LinearLayout emptyView;
    public VoucherAdapter adapter;
    /**
     * Replaced by `dataSource.voucherOptions` in `initView`; from then on the adapter and click
     * handler both read that same list object.
     */
    public List<Voucher> vouchers = new ArrayList<Voucher>();
    public Voucher selectedVoucher;
    public VoucherState dataSource;
    public VoucherSelectPage.SelectionListener changeListener;

    public VoucherListPanel(BaseController payContext, VoucherState dataSource,
            VoucherSelectPage.SelectionListener listener) {
        this.payContext = payContext;
        this.dataSource = dataSource;
        this.changeListener = listener;
        // A choice the shared state already holds is this panel's choice too.
        this.selectedVoucher = dataSource.selectedVoucher;

        initView();
    }

    /**
     * An empty list makes `get(0)` throw.
     */
    public static Voucher firstOf(List<Voucher> list) {
        return list.get(0);
    }

    public final void initView() {
        // Every inflation and resource lookup below uses this host activity as its context.
        context = payContext.host.activity;

        rootView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "bdp_controller_voucher_list", "layout"), null);
        listView = (ListView)rootView.findViewById(ResourceUtil.getIdentifier(context, "bdp_lv_vocher", "id"));
        vouchers  = dataSource.voucherOptions;
        adapter = new VoucherAdapter();
        listView.setAdapter(adapter);
        emptyView = (LinearLayout)rootView.findViewById(ResourceUtil.getIdentifier(context, "bdp_vocher_package_nothing", "id"));
        // The empty placeholder is chosen once here from the list size and is not re-evaluated
        // when the adapter is notified.
        emptyView.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (vouchers != null && !vouchers.isEmpty()) {
                    Voucher v = vouchers.get(position);
                    // A voucher flagged "1" as unusable ignores taps, with no redraw and no
                    // listener call.
                    if ("1".equals(v.unusable)) {
                        return;
                    }
                    // Compared with the shared state's selection using `equals`, so a toggle works
                    // even if the panel field was set elsewhere.
                    Voucher old = dataSource.selectedVoucher;
                    // Second tap on the same voucher deselects it. For example, tap A selects A,
                    // tap A again clears the choice, and tap B moves the choice to B.
                    if (old != null && old.equals(v)) {
                        setSelectedVoucher(null);
                        adapter.notifyDataSetChanged();
                        if (changeListener != null) {
                            changeListener.onVoucherPicked(null, null);
                        }
                        return;
                    } else {
                        setSelectedVoucher(v);
                        adapter.notifyDataSetChanged();
                        if (changeListener != null) {
                            // `selectedVoucher` was just set to the tapped voucher by
                            // `setSelectedVoucher`.
                            changeListener.onVoucherPicked(selectedVoucher, null);
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Keeps the panel's field and the shared state in step; `null` clears both.
     */
    public final void setSelectedVoucher(Voucher voucher) {
        this.selectedVoucher = voucher;
        dataSource.setSelectedVoucher(voucher);
    }

    /**
     * Same as `firstOf` applied to this panel's list, and it throws when the list is empty.
     */
    public final Voucher getFirstVoucher() {
        return vouchers.get(0);
    }

    @Override
    public final void onClick(View v) {

    }

    /**
     * Caches a row's child views on the row's tag so that recycled rows skip the `findViewById`
     * lookups.
     */
    public final class VoucherViewHolder {
        public RelativeLayout background;
        public TextView nameView;
        public TextView expireView;
        public TextView titleView;
        public TextView yuanView;
        public TextView discountView;
        public TextView expireEndView;
        public TextView conditionView;
        public TextView descView;
        public TextView platformView;
        public CheckBox checkBox;
    }

    public final class VoucherAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return vouchers.size();
        }

        @Override
        public Object getItem(int position) {
            return vouchers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            VoucherViewHolder holder;
            // Only a new row is inflated and wired; a recycled row gets its holder back from the
            // tag.
            if (view == null) {
                holder = new VoucherViewHolder();
                view = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "bdp_paycenter_view_voucher_item_new",
                        "layout"), null);
                holder.nameView = (TextView) view.findViewById(ResourceUtil.getIdentifier(context, "bdp_pay_voucher_name", "id"));
                holder.expireView = (TextView) view.findViewById(ResourceUtil.getIdentifier(context, "bdp_pay_voucher_expire", "id"));
                holder.checkBox = (CheckBox) view.findViewById(ResourceUtil.getIdentifier(context, "bdp_voucher_check", "id"));
                holder.background = (RelativeLayout) view.findViewById(ResourceUtil.getIdentifier(context, "rl_voucher_bg", "id"));
                holder.titleView = (TextView) view.findViewById(ResourceUtil.getIdentifier(context, "bdp_pay_voucher_title", "id"));
                holder.yuanView = (TextView) view.findViewById(ResourceUtil.getIdentifier(context, "bdp_pay_voucher_yuan", "id"));
                holder.discountView = (TextView) view.findViewById(ResourceUtil.getIdentifier(context, "bdp_pay_voucher_zhe", "id"));
                holder.descView = (TextView) view.findViewById(ResourceUtil.getIdentifier(context, "bdp_pay_voucher_des", "id"));
                holder.expireEndView = (TextView) view.findViewById(ResourceUtil.getIdentifier(context, "bdp_pay_voucher_expire_end",
                        "id"));
                holder.conditionView = (TextView) view.findViewById(ResourceUtil.getIdentifier(context,
                        "bdp_pay_voucher_diffConditionMoney", "id"));
                holder.platformView = (TextView) view.findViewById(ResourceUtil.getIdentifier(context, "is_platform", "id"));
                view.setTag(holder);
            } else {
                holder = (VoucherViewHolder) view.getTag();
            }
            Voucher v = vouchers.get(position);
            // Only `DISCOUNT` shows `discount`; `AMOUNT` and every other type show `faceValue`.
            if (v.type == Voucher.VoucherType.AMOUNT || v.type != Voucher.VoucherType.DISCOUNT) {
                holder.nameView.setText(String.valueOf(v.faceValue));
            } else {
                holder.nameView.setText("" + v.discount);
            }
            int type = v.type;
            String title = v.title;
            
            // Balance cards always get the fixed resource title. Other types use their own title,
            // prefixed by a resource string when the tag is "15", or an empty string when there is
            // no title.
            if (type == Voucher.VoucherType.BALANCE_CARD) {
                holder.titleView.setText(ResourceUtils.getString(context,
                        "bdp_paycenter_baidu_balance_card"));
            } else if (!TextUtils.isEmpty(title)) {
                if ("15".equals(v.tag)) {
                    title = ResourceUtils.getString(context,"bdp_paycenter_str_kudian") + title;
                    holder.titleView.setText(title);
                } else {
                    holder.titleView.setText(title);
                }
            } else {
                // Set explicitly so a recycled row does not keep the previous voucher's title.
                holder.titleView.setText("");
            }
            
            // Each field is set in both branches because recycled rows still carry the last row's
            // state.
            if (!TextUtils.isEmpty(v.description) && type != Voucher.VoucherType.BALANCE_CARD) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(v.description);
            } else {
                holder.descView.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(v.expireDate) && type != Voucher.VoucherType.BALANCE_CARD) {
                holder.expireView.setVisibility(View.VISIBLE);
                // The expiry date is filled into a resource format string.
                holder.expireView.setText(context.getString(ResourceUtil.getIdentifier(context,
                        "bdp_paycenter_voucher_expire", "string"), v.expireDate));
            } else {
                holder.expireView.setVisibility(View.GONE);
            }

            // Shown for flag "1", hidden for any other flag and for balance cards.
            if (!"0".equals(v.expireEndFlag) && type != Voucher.VoucherType.BALANCE_CARD) {
                if ("1".equals(v.expireEndFlag)) {
                    holder.expireEndView.setVisibility(View.VISIBLE);
                } else {
                    holder.expireEndView.setVisibility(View.GONE);
                }
            } else {
                holder.expireEndView.setVisibility(View.GONE);
            }

            String condition = v.diffCondition;
            // An empty or "0" difference hides the condition line, as does a balance card.
            if (!TextUtils.isEmpty(condition) && !condition.equals("0") && type != Voucher.VoucherType.BALANCE_CARD) {
                holder.conditionView.setVisibility(View.VISIBLE);
                holder.conditionView.setText(String.format(
                        ResourceUtils.getString(context, "bdp_paycenter_diffconditionmoney"), condition));
            } else {
                holder.conditionView.setVisibility(View.GONE);
            }
            // Identity comparison (`==`), unlike the click handler's `equals`, so an equal but
            // distinct voucher object shows unchecked.
            if (v == selectedVoucher) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // An unusable non-balance voucher gets the disabled background and an `INVISIBLE`
            // checkbox that still keeps its space. An unusable balance card is styled like a
            // usable one.
            if ("1".equals(v.unusable) && type != Voucher.VoucherType.BALANCE_CARD) {
                holder.background.setBackgroundResource(ResourceUtil.getIdentifier(context, "bd_voucher_disable", "drawable"));
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                if (v.type == Voucher.VoucherType.DISCOUNT) {
                    holder.background.setBackgroundResource(ResourceUtil.getIdentifier(context, "bd_voucher_two", "drawable"));
                } else {
                    holder.background.setBackgroundResource(ResourceUtil.getIdentifier(context, "bd_voucher_one", "drawable"));
                }
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // `DISCOUNT` rows show `discountView` and hide `yuanView`; all other types do the
            // reverse.
            if (v.type == Voucher.VoucherType.DISCOUNT) {
                holder.yuanView.setVisibility(View.GONE);
                holder.discountView.setVisibility(View.VISIBLE);
            } else {
                holder.yuanView.setVisibility(View.VISIBLE);
                holder.discountView.setVisibility(View.GONE);
            }
            // The badge is styled last, after the background and check state are set.
            bindItemStyle(holder, v);
            return view;
        }
    }

    // Shows the platform badge, styled by the voucher's state and type
    private void bindItemStyle(VoucherViewHolder holder, Voucher voucher) {
        if (voucher.platform) {
            holder.platformView.setVisibility(View.VISIBLE);
            // Unusability takes precedence over type, so an unusable discount voucher gets the
            // "_g" shade, not the "_y" one.
            if ("1".equals(voucher.unusable)) {
                holder.platformView.setBackgroundResource(ResourceUtil.getIdentifier(
                        context, "bd_voucher_platform_shade_g",
                        "drawable"));
                // Colors are opaque ARGB ints (alpha `0xff`).
                holder.platformView.setTextColor(0xfff7f7f7);
            } else if (voucher.type == Voucher.VoucherType.DISCOUNT) {
                holder.platformView.setBackgroundResource(ResourceUtil.getIdentifier(
                        context, "bd_voucher_platform_shade_y",
                        "drawable"));
                holder.platformView.setTextColor(0xffef7f3d);
            } else {
                holder.platformView.setBackgroundResource(ResourceUtil.getIdentifier(
                        context, "bd_voucher_platform_shade",
                        "drawable"));
                holder.platformView.setTextColor(0xffffe8b2);
            }
        } else {
            // Hidden for non-platform vouchers so a recycled row doesn't keep a badge.
            holder.platformView.setVisibility(View.GONE);
        }
    }

}
