/* Stand-in for the Baidu push SDK (not available): the default notification builder handed to
 * PushManager.setDefaultNotificationBuilder. */
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {

    public BasicPushNotificationBuilder() {
    }
}
