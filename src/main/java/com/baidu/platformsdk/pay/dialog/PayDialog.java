/*
 * Builds a payment confirmation dialog that shows a total amount, a goods price, a bean saving or
 * failure line and optional exchange tips, plus confirm and cancel buttons. Each number is tinted
 * with a color span. Setters store formatted strings and listeners in fields, and createView later
 * inflates the layout, finds the views and applies whatever is already stored. Once the views
 * exist, the setters also update them directly, so they can be called before or after createView.
 * Highlight ranges are fixed offsets into the formatted resource strings.
 */
package com.baidu.platformsdk.pay.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.pay.model.TextHelper;
import com.baidu.platformsdk.utils.ResourceUtils;

public final class PayDialog extends AdaptiveDialog {
	/**
	 * Values accepted by setAllAmount. Any other value leaves the card name as it was.
	 */
	public static final class CardType {
		public static final int GAME_CARD = 1;
		public static final int PHONE_CARD = 2;
	}

	/**
	 * Creates its dialog as soon as it is constructed.
	 */
	public static final class Holder {
		public PayDialog dialog;

		public Holder(Context context) {
			this.dialog = new PayDialog(context);
		}
	}

	/**
	 * The view fields stay null until createView runs, which is why every setter checks them
	 * before touching a view.
	 */
	public TextView allAmountText;
	/**
	 * Stays null until setAllAmount resolves a card name. Once it is set, createView reads the
	 * lengths of cardTypeName and amount, so both must then be non-null.
	 */
	public String allAmountString = null;
	public String cardTypeName = null;
	public String amount;
	public TextView goodPriceText;
	public String goodPriceString;
	public String goodPrice;
	public TextView baiduBeanSaveText;
	public String baiduBeanSaveString;
	public String baiduBeanSave;
	public String failPayBaiduBeanString;
	public String failPayBaiduBean;
	public LinearLayout exchangeTipsLayout;
	public TextView exchangeTipsText;
	public String exchangeTips;
	public Button ensureButton;
	public View.OnClickListener ensureListener;
	public Button cancelButton;
	public View.OnClickListener cancelListener;

	public PayDialog(Context context){
		super(context);
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		// Inflated with a null parent. The base dialog is handed the returned view.
		View view = inflater.inflate(ResourceUtil.getIdentifier(this.context,
				"bdp_paycenter_layout_dialog_extend", "layout"), null);
		this.allAmountText = (TextView) view.findViewById(ResourceUtil.getIdentifier(
				this.context, "bdp_paycenter_tv_dialog_all_amount", "id"));
		this.goodPriceText = (TextView) view.findViewById(ResourceUtil.getIdentifier(
				this.context, "bdp_paycenter_tv_dialog_good_price", "id"));
		this.baiduBeanSaveText = (TextView) view.findViewById(ResourceUtil
				.getIdentifier(this.context, "bdp_paycenter_tv_dialog_baidubean_save",
						"id"));
		this.ensureButton = (Button) view.findViewById(ResourceUtil.getIdentifier(
				this.context, "bdp_paycenter_btn_dialog_ensure", "id"));
		this.cancelButton = (Button) view.findViewById(ResourceUtil.getIdentifier(
				this.context, "bdp_paycenter_btn_dialog_cancel", "id"));
		this.exchangeTipsLayout = (LinearLayout) view.findViewById(ResourceUtil
				.getIdentifier(this.context, "bdp_paycenter_layout_dialog_exchange_tips",
						"id"));
		this.exchangeTipsText = (TextView) view.findViewById(ResourceUtil.getIdentifier(
				this.context, "bdp_paycenter_tv_dialog_exchange_tips", "id"));
		// Hidden by default and shown only when exchange tips have been stored.
		this.exchangeTipsLayout.setVisibility(View.GONE);
		if (this.allAmountString != null) {
			// The amount span starts three characters plus the card name's length into the text.
			// For a 4-character card name and amount "50", characters 7 to 9 are tinted. That
			// covers the amount only when the template puts exactly three other characters before
			// it.
			TextHelper.setColorRange(this.allAmountText, this.allAmountString,
					ResourceUtils.getColor(this.context, "bdp_color_ff3300"),
					3 + this.cardTypeName.length(), 3
							+ this.amount.length() + this.cardTypeName.length());
		}
		// The price span starts at fixed index 5. For price "12" it covers characters 5 to 7.
		if (this.goodPriceString != null) {
			TextHelper.setColorRange(this.goodPriceText, this.goodPriceString,
					ResourceUtils.getColor(this.context, "bdp_color_ff3300"), 5,
					5 + this.goodPrice.length());
		}
		if (this.baiduBeanSaveString != null) {
			TextHelper.setColorRange(this.baiduBeanSaveText, this.baiduBeanSaveString,
					ResourceUtils.getColor(this.context, "bdp_color_ff3300"), 5,
					5 + this.baiduBeanSave.length());
		}
		// This writes to the same TextView as the bean-saving line. Because it runs later, the
		// failure text replaces the saving text when both are set.
		if (this.failPayBaiduBeanString != null) {
			TextHelper.setColorRange(this.baiduBeanSaveText, this.failPayBaiduBeanString,
					ResourceUtils.getColor(this.context, "bdp_color_ff3300"), 13,
					13 + this.failPayBaiduBean.length());
		}
		if (this.exchangeTips != null) {
			this.exchangeTipsLayout.setVisibility(View.VISIBLE);
			this.exchangeTipsText.setText(this.exchangeTips);
		}
		// Attaches listeners that were given before the view existed. Later calls to the setters
		// attach them directly.
		if (this.ensureListener != null) {
			this.ensureButton.setOnClickListener(this.ensureListener);
		}
		if (this.cancelListener != null) {
			this.cancelButton.setOnClickListener(this.cancelListener);
		}
		return view;
	}

	/**
	 * The card name is never reset, so an unknown cardType keeps the previous name. If no name was
	 * ever resolved, allAmountString is not built at all.
	 */
	public final void setAllAmount(int cardType, String amount) {
		this.amount = amount;
		switch (cardType) {
		case CardType.PHONE_CARD:
			this.cardTypeName = ResourceUtils.getString(this.context,
					"bdp_paycenter_phone_card");
			break;
		case CardType.GAME_CARD:
			this.cardTypeName = ResourceUtils.getString(this.context,
					"bdp_paycenter_game_card");
			break;
		default:
			break;
		}
		if (this.cardTypeName != null) {
			this.allAmountString = String.format(ResourceUtils.getString(this.context,
					"bdp_paycenter_tip_pay_dialog_all_amount"),
					new Object[] { this.cardTypeName, this.amount });
			if (this.allAmountText != null) {
				TextHelper.setColorRange(this.allAmountText, this.allAmountString,
						ResourceUtils.getColor(this.context,
								"bdp_color_ff3300"), 3
								+ this.cardTypeName.length(), 3
								+ this.amount.length()
								+ this.cardTypeName.length());
			}
		}
	}

	/**
	 * Stores the listener for createView and also attaches it at once if the button already
	 * exists.
	 */
	public final void setEnsureListener(View.OnClickListener listener) {
		this.ensureListener = listener;
		if (this.ensureButton != null) {
			this.ensureButton.setOnClickListener(listener);
		}
	}

	/**
	 * Stores both the raw price and the formatted string, because the span end comes from the raw
	 * price's length.
	 */
	public final void setGoodPrice(String price) {
		this.goodPrice = price;
		this.goodPriceString = String.format(
				ResourceUtils
						.getString(this.context, "bdp_paycenter_tip_pay_dialog_good_price"), new Object[] { price });
		if (this.goodPriceText != null) {
			TextHelper.setColorRange(this.goodPriceText, this.goodPriceString,
					ResourceUtils.getColor(this.context, "bdp_color_ff3300"), 5,
					5 + this.goodPrice.length());
		}
	}

	@Override
	public final boolean useFixedWidth() {
		return false;
	}

	/**
	 * Same pattern as setEnsureListener, but for the cancel button.
	 */
	public final void setCancelListener(View.OnClickListener listener) {
		this.cancelListener = listener;
		if (this.cancelButton != null) {
			this.cancelButton.setOnClickListener(listener);
		}
	}

	/**
	 * Uses the same index-5 offset as the goods price.
	 */
	public final void setBaiduBeanSave(String saveAmount) {
		this.baiduBeanSaveString = String.format(
				ResourceUtils
						.getString(this.context, "bdp_paycenter_tip_pay_dialog_baiduben_save"), new Object[] { saveAmount });
		this.baiduBeanSave = saveAmount;

		if (this.baiduBeanSaveText != null) {
			TextHelper.setColorRange(this.baiduBeanSaveText, this.baiduBeanSaveString, ResourceUtils.getColor(this.context, "bdp_color_ff3300"), 5, 5 + this.baiduBeanSave.length());
		}
	}

	/**
	 * The span starts at fixed index 13. For "30", characters 13 to 15 are tinted.
	 */
	public final void setFailPayBaiduBean(String failAmount) {
		this.failPayBaiduBeanString = String.format(ResourceUtils.getString(this.context, "bdp_paycenter_tip_pay_dialog_failpay_baidubean"),
				new Object[] { failAmount });
		this.failPayBaiduBean = failAmount;

		if (this.baiduBeanSaveText != null) {
			TextHelper.setColorRange(this.baiduBeanSaveText, this.failPayBaiduBeanString, ResourceUtils.getColor(this.context, "bdp_color_ff3300"), 13, 13 + this.failPayBaiduBean.length());
		}
	}

	/**
	 * Unlike createView, this shows the layout whatever the value of tips. exchangeTipsText is
	 * found together with the layout, so it is non-null whenever the layout is.
	 */
	public final void setExchangeTips(String tips) {
		this.exchangeTips = tips;
		
		if (this.exchangeTipsLayout != null) {
			this.exchangeTipsLayout.setVisibility(View.VISIBLE);
			this.exchangeTipsText.setText(this.exchangeTips);
		}
	}
}
