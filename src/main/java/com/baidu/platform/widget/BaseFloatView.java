package com.baidu.platform.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * A page shown in the SDK's container activity: load builds {@link #container}, the page's root
 * view, which the container shows.
 */
public abstract class BaseFloatView {

    private final Context context;
    public ViewGroup container;

    public BaseFloatView(Context context) {
        this.context = context;
    }

    public abstract void load(Object data);

    /** Called when the page goes away: detaches the root view from its parent. */
    public void onDestroy() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    /** Called when the page is hidden. */
    public void onHide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public View findView(int id) {
        return container == null ? null : container.findViewById(id);
    }

    public String getString(String name) {
        return context.getString(ResourceUtil.getIdentifier(context, name, "string"));
    }
}
