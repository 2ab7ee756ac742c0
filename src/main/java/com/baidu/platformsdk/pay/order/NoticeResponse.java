package com.baidu.platformsdk.pay.order;

import com.baidu.platformsdk.pay.model.PayActions;

import java.util.List;

/**
 * The account's pay notices and the actions to send with its payments.
 */
public final class NoticeResponse {
    public List<NoticeItem> notices;
    public PayActions payActions;
}
