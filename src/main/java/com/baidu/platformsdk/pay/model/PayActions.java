/*
 * Holds up to three action strings and an optional extra JSON object. merge overlays another
 * instance's non-empty values onto this one. toString turns the result into a JSON array of
 * ActionType/ActionInfo objects, with the extra object appended last.
 */
package com.baidu.platformsdk.pay.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayActions {
	public String firstAction;
	public String secondAction;
	public String thirdAction;
	public JSONObject extraJson;

	/**
	 * Returns this so calls can be chained. A null argument changes nothing. An empty string never
	 * overwrites an existing action, but a non-null extraJson always replaces the current one.
	 */
	public final PayActions merge(PayActions payActions) {
		if (payActions == null) {
			return this;
		}
		if (!TextUtils.isEmpty(payActions.firstAction)) {
			this.firstAction = payActions.firstAction;
		}
		if (!TextUtils.isEmpty(payActions.secondAction)) {
			this.secondAction = payActions.secondAction;
		}
		if (!TextUtils.isEmpty(payActions.thirdAction)) {
			this.thirdAction = payActions.thirdAction;
		}
		if (payActions.extraJson != null) {
			this.extraJson = payActions.extraJson;
		}
		return this;
	}

	public final String toString() {
		JSONArray jsonArray = new JSONArray();
		if (!TextUtils.isEmpty(this.firstAction)) {
			JSONObject item = new JSONObject();
			try {
				// The first action is tagged "1". The second and third actions are both tagged
				// "2".
				item.put("ActionType", "1");
				item.put("ActionInfo", this.firstAction);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(item);
		}
		if (!TextUtils.isEmpty(this.secondAction)) {
			JSONObject item = new JSONObject();
			try {
				item.put("ActionType", "2");
				item.put("ActionInfo", this.secondAction);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(item);
		}
		if (!TextUtils.isEmpty(this.thirdAction)) {
			JSONObject item = new JSONObject();
			try {
				item.put("ActionType", "2");
				item.put("ActionInfo", this.thirdAction);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(item);
		}
		// Appended as-is, after the action entries.
		if (this.extraJson != null) {
			jsonArray.put(this.extraJson);
		}
		// Gives an empty string rather than "[]" when no entry was added.
		return jsonArray.length() > 0 ? jsonArray.toString() : "";
	}
}
