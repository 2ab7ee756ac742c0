/*
 * Drives the push receiver with broadcasts. A bind broadcast stores the push user and channel ids,
 * and message broadcasts carrying JSON either post a notification or only update the unread count
 * on the float button. The push helper sends one message broadcast and drains the main looper, so
 * the receiver has run before the test asserts. The single test depends on its order: init, bind,
 * login, show the float view, send messages, then log out to show that later counts are ignored.
 */
package com.baidu.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.platform.SdkSession;
import com.baidu.platform.ui.FullWebViewActivity;
import com.baidu.platformsdk.ConcertActivity;
import com.baidu.platformsdk.account.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push messages and the push bind reach BDGameSDKPushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class BDGameSDKPushReceiverTest extends PlatformTestBase {

    /**
     * setPackage limits delivery to the app's own package. Broadcast delivery is queued, so
     * without idling the main looper the receiver would not yet have run when the caller checks
     * its effects.
     */
    private void push(String json) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageNotifiesOpensConcertAndCountsUnread() throws Exception {
        assertEquals(0, initSdk());
        // Init must return 0 first. The bind broadcast's user and channel extras then land in the
        // static UserInfo fields checked below.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_BIND).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, "pushUser").putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, "pushChannel"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pushUser", UserInfo.pushUserId);
        assertEquals("pushChannel", UserInfo.pushChannelId);

        login(false);
        BDGameSDK.showFloatView(activity);
        // The button is taken before any push, so every later check reads the label the float view
        // shows. That label ends with the unread count in parentheses.
        TextView floatButton = SdkSession.getInstance().floatView.button;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A type 0 message carries title, description and URL. It posts one notification titled
        // News and sets the label's count to 3.
        push("{\"type\":0,\"title\":\"News\",\"description\":\"Event\",\"url\":\"http://127.0.0.1/news\",\"unread\":3}");
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("News", shadowOf(notification).getContentTitle().toString());
        assertTrue(notification.icon != 0);
        // Android 12 and later refuse a PendingIntent without a mutability flag.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertTrue(floatButton.getText().toString().endsWith("(3)"));

        // The saved intent is what tapping the notification launches. ConcertActivity passes the
        // message URL on to FullWebViewActivity and finishes at once.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        ConcertActivity concert = Robolectric.buildActivity(ConcertActivity.class, open).setup().get();
        assertTrue(concert.isFinishing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FullWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", page.getStringExtra(FullWebViewActivity.EXTRA_URL));

        // A type 1 message only updates the count: the notification count stays at 1 while the
        // label moves from 3 to 5.
        push("{\"type\":1,\"unread\":5}");
        assertEquals(1, shadowOf(manager).size());
        assertTrue(floatButton.getText().toString().endsWith("(5)"));
        // After logout, a further count of 7 leaves the label at 5.
        BDGameSDK.logout();
        push("{\"type\":1,\"unread\":7}");
        assertTrue(floatButton.getText().toString().endsWith("(5)"));
    }
}
