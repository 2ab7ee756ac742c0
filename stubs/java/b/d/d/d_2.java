/* Stand-in for the notification builder the push receiver uses (an obfuscated support-library
 * class, not available): the fields the receiver sets (H channel, M base notification with icon,
 * defaults and flags, C priority, d title, e_3 text, f content intent) and a() building the
 * Notification with the framework's Notification.Builder. */
package b.d.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class d_2 {

    private final Context context;
    public String H;
    public Notification M = new Notification();
    public int C;
    public CharSequence d;
    public CharSequence e_3;
    public PendingIntent f;

    public d_2(Context context, String channelId) {
        this.context = context;
        this.H = channelId;
    }

    public Notification a() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, H) : new Notification.Builder(context);
        builder.setSmallIcon(M.icon)
                .setContentTitle(d)
                .setContentText(e_3)
                .setContentIntent(f)
                .setPriority(C)
                .setDefaults(M.defaults);
        Notification notification = builder.build();
        notification.flags |= M.flags;
        return notification;
    }
}
