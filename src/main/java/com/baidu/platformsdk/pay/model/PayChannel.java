/*
 * A parcelable payment channel identified by id, alias and name. It can be built from a UserInfo,
 * and it gives a display name that falls back through its three fields and masks phone numbers.
 */
package com.baidu.platformsdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.utils.PhoneNumberUtils;

public final class PayChannel implements Parcelable {

	public String channelId;
	public String alias;
	public String name;

	/**
	 * Reads the fields in the same order writeToParcel writes them. Changing one order without the
	 * other would mix up the fields.
	 */
	public static final Parcelable.Creator<PayChannel> CREATOR = new Parcelable.Creator() {
		public PayChannel createFromParcel(Parcel in) {
			PayChannel channel = new PayChannel();
			channel.channelId = in.readString();
			channel.alias = in.readString();
			channel.name = in.readString();
			return channel;
		}

		public PayChannel[] newArray(int size) {
			return new PayChannel[size];
		}
	};

	/**
	 * Uses the first non-empty value of name, alias and channelId, or "" if all are empty. If
	 * PhoneNumberUtils recognizes the result as a phone number, its masked form is returned
	 * instead.
	 */
	public final String getDisplayName() {
		String str = "";
		if (!TextUtils.isEmpty(this.name)) {
			str = this.name;
		} else if (!TextUtils.isEmpty(this.alias)) {
			str = this.alias;
		} else if (!TextUtils.isEmpty(this.channelId)) {
			str = this.channelId;
		} else {
			str = "";
		}
		if (PhoneNumberUtils.isPhoneNumber(str)) {
			str = PhoneNumberUtils.maskPhoneNumber(str);
		}
		return str;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.channelId);
		dest.writeString(this.alias);
		dest.writeString(this.name);
	}

	/**
	 * Copies the user's userId, alias and name. The user must be non-null.
	 */
	public static PayChannel fromOrder(UserInfo user) {
		PayChannel channel = new PayChannel();
		channel.channelId = user.userId;
		channel.alias = user.alias;
		channel.name = user.name;
		return channel;
	}
}
