package com.baidu.platformsdk.pay.order;

/**
 * One notice of the pay center banner; link may be empty.
 */
public class NoticeItem {
    public String content;
    public String link;

    public NoticeItem(String content, String link) {
        this.content = content;
        this.link = link;
    }
}
