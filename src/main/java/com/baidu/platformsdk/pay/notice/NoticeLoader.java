/*
 * Holds the notice list for the banner and fills it from two asynchronous queries that
 * `loadNotices` starts together. Announcement results are appended to the end of the list.
 * Account-info notices with non-empty content are inserted at the front, and that response's pay
 * actions are merged into the host's `payConfig`. Because account notices go to index 0, they end
 * up ahead of announcements whichever callback arrives first. Either batch being added also calls
 * the host's `showVoucherError`.
 */
package com.baidu.platformsdk.pay.notice;

import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.dispatch.PayDispatcher;
import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.pay.checkout.CashierController;
import com.baidu.platformsdk.pay.model.PayActions;
import com.baidu.platformsdk.pay.order.NoticeItem;
import com.baidu.platformsdk.pay.order.NoticeResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NoticeLoader {

    public CashierController host;
    public List<NoticeItem> notices;

    public NoticeLoader(CashierController hostActivity) {
        this.notices = null;
        this.host = hostActivity;
        this.notices = new ArrayList<NoticeItem>();
    }

    public final boolean hasNotices() {
        // True only when the list is non-null and has at least one item.
        return null == notices || notices.isEmpty() ? false : true;
    }

    public final void loadNotices() {
    	PayDispatcher.queryAnnouncements(this.host.getContext(),new ICallback() {  
    		@Override
    		public void onCallback(int code, String message, Object data) {
    			// The result code is not checked here, so any non-empty list that is delivered
    			// gets appended.
    			List<NoticeItem> list = (List) data;
    			if (null != list && !list.isEmpty()) {
    				notices.addAll(list);
    				host.showVoucherError();
    			}
    		}
    	});
    	PayDispatcher.queryAccountInfo(this.host.getContext(),new ICallback(){
    		@Override
    		public void onCallback(int code, String message, Object data) {
    			NoticeResponse response = (NoticeResponse) data;
    			// Only a zero code with a non-null response is used; anything else leaves the
    			// notices and `payConfig` untouched.
    			if (code == 0 && response != null) {
    				List<NoticeItem> items = null;
    				if (null != response.notices && !response.notices.isEmpty()) {
    					items = new ArrayList<NoticeItem>();
    					Iterator<NoticeItem> iterator = response.notices.iterator();
    					while (iterator.hasNext()) {
    						NoticeItem item = iterator.next();
    						// Items with empty content are dropped, so a response made only of
    						// blank notices adds nothing.
    						if (!TextUtils.isEmpty(item.content)) {
    							items.add(item);
    						}
    					}
    				}
    				if (items != null && !items.isEmpty()) {
    					// Inserted at the front. If announcements `[N]` are already present,
    					// account items `[A1, A2]` give `[A1, A2, N]`; if they arrive first,
    					// announcements append after them with the same result.
    					notices.addAll(0, items);
    					host.showVoucherError();
    					// A tag is recorded and uploaded only when at least one account notice was
    					// added.
    					TagManager.addTagAndUpload(host.getContext(), TagBase
    							.create(40));
    				}
    				PayActions payActions = response.payActions;
    				if (payActions != null) {
    					// Created on demand so that `merge` always has a target.
    					if (host.payConfig == null) {
    		                host.payConfig = new PayActions();
    		            }
    					host.payConfig.merge(payActions);
    				}
    			}
    		}
    	});
    }
}
