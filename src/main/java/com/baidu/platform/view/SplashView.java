/*
 * Builds a frame layout that looks up the drawable bd_splash in the host package, decodes it into
 * a bitmap and shows it centred at its own size.
 */
package com.baidu.platform.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * The start-up splash: the splash image (drawable bd_splash) centred on the screen.
 */
public final class SplashView extends FrameLayout {

    public Bitmap bitmap;

    public SplashView(Context context) {
        super(context);
        int id = ResourceUtil.getIdentifier(context, "bd_splash", "drawable");
        // An id of 0 skips the decode; if decoding gives no bitmap either, no image is added, the
        // view stays empty and bitmap stays null for callers.
        if (id != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        }
        if (bitmap != null) {
            ImageView image = new ImageView(context);
            image.setImageBitmap(bitmap);
            addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
