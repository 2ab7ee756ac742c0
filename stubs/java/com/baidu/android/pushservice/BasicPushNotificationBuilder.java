/* Stand-in for the Baidu push SDK (not available): the default notification builder that
 * PushManager.setDefaultNotificationBuilder keeps. */
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {

  public BasicPushNotificationBuilder() {
  }
}
