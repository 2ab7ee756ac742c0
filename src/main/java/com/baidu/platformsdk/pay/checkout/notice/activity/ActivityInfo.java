/*
 * Holds one parsed activity entry; the times are kept as unparsed strings.
 */
package com.baidu.platformsdk.pay.checkout.notice.activity;

public final class ActivityInfo {
    public String activityId;
    public String activityInfo;
    public String beginTime;
    public String endTime;
    public boolean expired; // 是否过期
}
