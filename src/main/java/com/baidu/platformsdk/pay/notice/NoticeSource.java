package com.baidu.platformsdk.pay.notice;

/**
 * Supplies the texts of a ScrollTextView and the link behind each.
 */
public interface NoticeSource {
    int getCount();

    String getText(int index);

    String getLink(int index);

    boolean isClickable(int index);
}
