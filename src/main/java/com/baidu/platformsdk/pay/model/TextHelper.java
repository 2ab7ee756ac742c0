/*
 * Offers shortcuts for short toasts and for styling part of a TextView's text with color, bold or
 * relative-size spans.
 */
package com.baidu.platformsdk.pay.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Logger;

public final class TextHelper {
	/**
	 * Resolves the key as a string resource through ResourceUtil before showing it.
	 */
	public static void showToastRes(Context context, String key) {
		Toast.makeText(context, ResourceUtil.getIdentifier(context, key, "string"),
				Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The colored span always begins at index 1, so the first character keeps its original color.
	 */
	public static void setColorSpan(TextView textView, String text,
			int textColor, int end) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ForegroundColorSpan(textColor), 1,
				end, 17);
		textView.setText(spannable);
	}

	/**
	 * start and end are character indexes into text, with end exclusive. SpannableString rejects a
	 * range that falls outside the text.
	 */
	public static void setColorRange(TextView textView, String text, int textColor,
			int start, int end) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ForegroundColorSpan(textColor), start,
				end, 34);
		textView.setText(spannable);
	}

	/**
	 * Applies bold, a fixed color and a 1.2x size to the same range, then replaces the view's
	 * text.
	 */
	public static void setBoldHighlight(TextView textView, String text,
			int start, int end) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end,
				34);
		spannable.setSpan(new ForegroundColorSpan(-719255), start,
				end, 34);
		spannable.setSpan(new RelativeSizeSpan(1.2F), start, end, 33);
		textView.setText(spannable);
	}

	public static void logPrices(Class<?> clazz, PassportInfo info) {
		clazz.getSimpleName();
		Logger.debug();
		new StringBuilder("ChannelPayCent :").append(info.payAmount);
		Logger.debug();
		new StringBuilder("TotalPriceCent :").append(info.amountCent);
		Logger.debug();
	}
}
