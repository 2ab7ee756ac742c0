package com.baidu.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.platform.SdkSession;
import com.baidu.platform.container.ViewType;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SchemeWhitelist;
import com.baidu.platformsdk.account.AccountLoginView;
import com.baidu.platformsdk.account.AutoLoginController;
import com.baidu.platformsdk.account.BindPhoneController;
import com.baidu.platformsdk.account.BindPhoneVerifyController;
import com.baidu.platformsdk.account.GuestUpgradePage;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.login.realname.RealNameAuthController;
import com.baidu.platformsdk.pay.detail.PayBeanDetailPage;
import com.baidu.platformsdk.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The one activity that hosts every SDK screen: it holds the ControllerManager, pushes the root
 * controller of the view id it was started with, and hands the result the controllers set to the
 * callback given to start().
 */
public class BDContainerActivity extends Activity {

    public static final String EXTRA_VIEW_ID = "sdk_view_id";
    public static final String EXTRA_CALLBACK_ID = "sdk_callback_id";

    /** View ids: ViewType's where the screen has one. */
    public static final int VIEW_LOGIN = 101;
    public static final int VIEW_BIND_PHONE = 114;
    public static final int VIEW_UPGRADE = 118;
    public static final int VIEW_CHANGE_ACCOUNT = 119;
    public static final int VIEW_CHANGE_PHONE = 130;
    public static final int VIEW_REAL_NAME = 131;
    public static final int VIEW_PAY = 200;
    public static final int VIEW_RECHARGE_HISTORY = 201;

    /** Args key of GuestUpgradePage's type (3: before a payment). */
    public static final String ARG_UPGRADE_TYPE = "bdp_upgrade_type";

    private static final Map<Long, PendingResult> PENDING = new HashMap<Long, PendingResult>();
    private static long nextCallbackId = 1L;

    public ControllerManager controllerManager;
    /** The result the controllers set last (see keepResult). */
    public Intent resultData;
    private boolean resultDelivered;

    /**
     * Opens the screen viewId. args go into the intent's extras and to the root controller.
     * callback gets what the screen sets as its result when it closes, or (cancelCode, "", the "order" arg)
     * when it closes without one.
     */
    public static void start(Context context, int viewId, Bundle args, int cancelCode, ICallback callback) {
        Intent intent = new Intent(context, BDContainerActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(EXTRA_VIEW_ID, viewId);
        synchronized (PENDING) {
            long id = nextCallbackId++;
            PENDING.put(id, new PendingResult(callback, cancelCode));
            intent.putExtra(EXTRA_CALLBACK_ID, id);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Called by setActivityResult of BaseController and ControllerManager: Activity.setResult is
     * final, so the activity keeps the result it is given here.
     */
    public static void keepResult(Activity activity, Intent data) {
        if (activity instanceof BDContainerActivity) {
            ((BDContainerActivity) activity).resultData = data;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        controllerManager = ControllerManager.create(this, container);
        SdkSession.getInstance().launcher.activity = this;
        showRoot(getIntent().getIntExtra(EXTRA_VIEW_ID, 0), getIntent().getExtras());
    }

    /**
     * Shows the view of viewType on this activity, above what it shows now.
     */
    public final void initView(ViewType viewType, Bundle args) {
        showRoot(viewType.viewId, args);
    }

    private void showRoot(int viewId, Bundle args) {
        BaseController root = createRoot(viewId);
        if (root != null) {
            controllerManager.pushController(root, args);
        }
    }

    /**
     * The root controller of each screen, by view id: one case per screen. null when the case
     * shows its screens itself, or for an unknown id (an activity showing nothing closes).
     */
    private BaseController createRoot(int viewId) {
        switch (viewId) {
            case VIEW_LOGIN: return new AutoLoginController(controllerManager);
            case VIEW_BIND_PHONE: return new BindPhoneController(controllerManager);
            case VIEW_UPGRADE: return new GuestUpgradePage(controllerManager, getIntent().getIntExtra(ARG_UPGRADE_TYPE, 1));
            case VIEW_CHANGE_ACCOUNT: return AccountLoginView.create(controllerManager, SdkSettings.SettingsHolder.instance.payChannelDefault);
            case VIEW_CHANGE_PHONE: return new BindPhoneVerifyController(controllerManager);
            case VIEW_REAL_NAME: checkRealName(); return null;
            case VIEW_PAY: SchemeWhitelist.startPayCenter(controllerManager, getIntent().getParcelableExtra("order")); return null;
            case VIEW_RECHARGE_HISTORY: return new PayBeanDetailPage(controllerManager);
            case 308: case 309: return new FloatPageController(controllerManager, viewId);
            default:
                if (controllerManager.stack.isEmpty()) {
                    finish();
                }
                return null;
        }
    }

    /**
     * The real-name check after a login: its page, if the server asks for it, is pushed here; the
     * outcome becomes the result (0, or -1001 with the failure text).
     */
    private void checkRealName() {
        new RealNameAuthController(controllerManager, new RealNameAuthController.ResultCallback() {
            @Override
            public void onResult(boolean success, int code, String msg) {
                String failed = getString(ResourceUtil.getIdentifier(BDContainerActivity.this, "bdp_account_authenticate_failed", "string"));
                controllerManager.setActivityResult(success ? 0 : -1001, success ? msg : failed, null);
                controllerManager.finishAll();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        if (!controllerManager.onBackPressed()) {
            controllerManager.finishAll();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controllerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        deliverResult();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        deliverResult();
        if (SdkSession.getInstance().launcher.activity == this) {
            SdkSession.getInstance().launcher.activity = null;
        }
        super.onDestroy();
    }

    private void deliverResult() {
        if (resultDelivered) {
            return;
        }
        resultDelivered = true;
        PendingResult pending;
        synchronized (PENDING) {
            pending = PENDING.remove(getIntent().getLongExtra(EXTRA_CALLBACK_ID, 0L));
        }
        if (pending == null || pending.callback == null) {
            return;
        }
        if (resultData == null) {
            pending.callback.onCallback(pending.cancelCode, "", getIntent().getParcelableExtra("order"));
        } else {
            pending.callback.onCallback(resultData.getIntExtra("intent_key_callback_result_code", pending.cancelCode),
                    resultData.getStringExtra("intent_key_callback_result_desc"),
                    resultData.getParcelableExtra("intent_key_callback_extradata"));
        }
    }

    private static final class PendingResult {
        final ICallback callback;
        final int cancelCode;

        PendingResult(ICallback callback, int cancelCode) {
            this.callback = callback;
            this.cancelCode = cancelCode;
        }
    }
}
