/*
 * Parsed activity list; activities stays null when no list was found.
 */
package com.baidu.platformsdk.pay.checkout.notice.activity;

import java.util.List;

/**
 * 活动列表
 *
 */
public final class ActivityListResult {
    public List<ActivityInfo> activities;
}
