/*
 * Opens SDK container screens. prepare must run before showView, because showView uses the context
 * and intent that prepare stores. prepare initializes the SDK and event bus, writes a callback id
 * into the intent and passes function codes strictly between 10000 and 10100 to
 * FunctionCodeHandler. showView then starts the activity with the chosen view id or, when an
 * activity is already attached, asks it to switch views.
 */
package com.baidu.platform.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.platform.EventBus;
import com.baidu.platform.SdkInitializer;
import com.baidu.platform.function.FunctionCodeHandler;
import com.baidu.platform.ui.BDContainerActivity;

public final class ContainerLauncher {
    public Context context;
    public BDContainerActivity activity;
    public Intent intent;
    public FunctionCodeHandler functionHandler = new FunctionCodeHandler();
    public SdkInitializer initializer = new SdkInitializer();

    public final void prepare(Context context, Intent intent) {
        SdkInitializer.ensureInit();
        intent.putExtra(BDContainerActivity.EXTRA_CALLBACK_ID, -7396041530340802560L);
        this.intent = intent;
        this.context = context;
        EventBus.init();
        int functionCode = intent.getIntExtra("function_code", 0);
        // For example, 10001 is handled, while 10000 and 10100 are not. 10000 is never handled,
        // and it is also the value read when the extra is absent.
        if (10000 < functionCode && functionCode < 10100) {
            FunctionCodeHandler.handle(functionCode);
        }

    }

    public final void showView(ViewType viewType) {
        if (activity == null) {
            intent.putExtra(BDContainerActivity.EXTRA_VIEW_ID, viewType.viewId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bdp_autologin_info", null);
            intent.putExtra("bdp_autologin_info", bundle);
            context.startActivity(intent);
        } else {
            activity.initView(viewType, null);
        }

    }
}
