/*
 * Runs the auto-login screen: createView inflates the layout and binds its views, then
 * onViewCreated picks one of three paths. A valid current user finishes at once through
 * LoginSuccessTask; saved intent parameters sign in again through AutoLoginTask and
 * AutoLoginResultCallback while loading dots animate; otherwise startAutoLogin either logs in as
 * guest or checks one-key login. The volatile cancelled flag is shared by the dots thread, both
 * tasks and ChangeAccountListener, and the first task to run sets it so later ones do nothing.
 * onDestroy sets the same flag, releases the grouped account tasks and cancels the stored passport
 * request.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.account.model.UserInfo;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.config.SdkSettings;
import com.baidu.platformsdk.dispatch.Cancellable;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.widget.OneKeyLoginDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.result.OneKeyLoginResult;

public final class AutoLoginController extends BaseController {
  public TextView accountText;
  public TextView loginTypeText;
  public Context context;
  /**
   * Holds the in-flight passport request that AutoLoginTask stores through setLoginTask, so
   * onDestroy can cancel it and null it out.
   */
  public Cancellable loginTask;
  /**
   * Volatile because the loading-dots thread reads it while the main thread writes it. Once true,
   * it stops the dots loop at its next round and makes AutoLoginTask and LoginSuccessTask skip
   * their work.
   */
  public volatile boolean cancelled;

  public View bodyView;
  public TextView loggingPointText;
  public TextView nowLoggingText;
  public View changeAccountButton;
  /**
   * Torn down in onDestroy: the group is marked expired, and each held SsoLoginHelper is marked
   * delivered, released and removed.
   */
  public AccountListHolder taskGroup;
  public LinearLayout accountLayout;
  /**
   * When true, startAutoLogin takes the guest path instead of the one-key check.
   */
  public boolean hasSavedAccount;

  public AutoLoginController(ControllerManager controllerManager) {
    super(controllerManager);
    cancelled = false;
    hasSavedAccount = false;
  }

  /**
   * Asks the SAPI account manager whether one-key login is available. Both outcomes log an
   * analytics event with the code and message, and both post their UI work to the main looper
   * before showing a dialog or navigating.
   */
  private void checkOneKeyLogin() {
    Analytics.getInstance(this.host.activity).onEvent("one_key_login_availble_check");
    SapiAccountManager.getInstance().getOneKeyLoginIsAvailable(new OneKeyLoginCallback() {
      @Override
      public final void available(final OneKeyLoginResult result) {
        Analytics.getInstance(AutoLoginController.this.host.activity).onEvent("one_key_login_avail_check_suc", result.getResultCode() + "_" + result.getResultMsg());

        new Handler(Looper.getMainLooper()).post(new Runnable() {

          @Override
          public void run() {
            // On the available path the dialog gets the result's sign and this controller. Its
            // button A logs a click and moves to account login before dismissing.
            final OneKeyLoginDialog dialog = new OneKeyLoginDialog(AutoLoginController.this.host.activity, result.sign, AutoLoginController.this);
            dialog.setButtonA(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Analytics.getInstance(AutoLoginController.this.host.activity).onEvent("one_key_login_other_clik");
                switchToAccountLogin(AutoLoginController.this);
                dialog.dismiss();
              }
            });

            dialog.setText(result.encryptPhoneNum);

            // The body is hidden so that only the dialog shows.
            getBodyView(AutoLoginController.this).setVisibility(View.GONE);
            dialog.show();

          }
        });
      }

      @Override
      public final void unAvailable(final OneKeyLoginResult result) {
        Analytics.getInstance(AutoLoginController.this.host.activity).onEvent("one_key_login_avail_check_fail", result.getResultCode() + "_" + result.getResultMsg());

        new StringBuilder().append(result.getResultCode()).append("  ").append(result.getResultMsg());
        Logger.log();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            // The unavailable path falls straight back to the account login screen, which opens
            // only when payChannelDefault is non-empty.
            switchToAccountLogin(AutoLoginController.this);
          }
        });
      }
    });
  }

  @Override
  public final View createView(Activity activity) {
    context = activity;

    // Each view is found by resource name through ResourceUtil, so these fields are set before
    // onViewCreated uses them; onViewCreated must not run first.
    View view = LayoutInflater.from(activity)
            .inflate(ResourceUtil.getId(activity, "bdp_view_controller_account_login_auto", "layout"),
                    null);

    accountLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(activity,
            "lin_account", "id"));
    loginTypeText = (TextView) view.findViewById(ResourceUtil.getId(activity,
            "txt_login_type", "id"));
    accountText = (TextView) view.findViewById(ResourceUtil.getId(activity,
            "txt_account", "id"));
    nowLoggingText = (TextView) view.findViewById((ResourceUtil.getId(activity,
            "txt_now_logining", "id")));
    loggingPointText = (TextView) view
            .findViewById((ResourceUtil.getId(host.activity,
                    "txt_now_logining_point", "id")));
    changeAccountButton = view.findViewById(ResourceUtil.getId(activity,
            "btn_change_account", "id"));
    bodyView = view.findViewById(ResourceUtil.getId(activity,
            "auto_login_body", "id"));


    return view;
  }

  /**
   * A signed-in user finishes at once; the saved account of the intent (bdp_autologin_info)
   * signs in again while "logging in" shows; otherwise auto-login starts.
   */
  @Override
  public final void onViewCreated(Activity activity, View view) {
    changeAccountButton.setOnClickListener(new ChangeAccountListener(this));
    UserInfo current = AccountSession.Holder.INSTANCE.getCurrentUser();
    Bundle info = activity.getIntent().getBundleExtra("bdp_autologin_info");
    // params stays null when the intent has no such bundle, which sends control to startAutoLogin
    // unless a valid user exists.
    LoginParams params = info == null ? null : (LoginParams) info.getSerializable("bdp_autologin_info");
    if (current != null && !current.invalid) {
      // Posting instead of calling directly lets onViewCreated return before the screen finishes.
      new Handler(Looper.getMainLooper()).post(new LoginSuccessTask(this, current));
    } else if (params != null) {
      accountText.setText(params.accountName);
      showLoggingIn();
      startLoadingDots();
      // The result callback is built here, so its one-second minimum delay counts from this
      // moment, not from when the request is sent.
      new Handler(Looper.getMainLooper()).post(new AutoLoginTask(this, params, new AutoLoginResultCallback(this, params)));
    } else {
      startAutoLogin();
    }
  }

  /**
   * Reveals the body, the change-account button and the account row, and sets the status line to
   * the now-logging-in string.
   */
  public final void showLoggingIn() {
    bodyView.setVisibility(View.VISIBLE);
    changeAccountButton.setVisibility(View.VISIBLE);
    accountLayout.setVisibility(View.VISIBLE);
    nowLoggingText.setText(ResourceUtil.getId(getAppContext(),
            "bdp_account_autologin_now_logining", "string"));
  }

  /**
   * A background thread cycles the point text through "", ".", "..", "..." every 200 ms for at
   * most 100 rounds, about 20 seconds. Round 6 gives 6 % 4 = 2, so "..". Each text is posted to
   * the main thread, and the loop checks cancelled before each round.
   */
  public final void startLoadingDots() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          String[] dots = new String[]{"", ".", "..", "..."};
          for (int round = 0; round < 100; ++round) {
            if (cancelled) {
              break;
            } else {
              final String dot = dots[round % 4];

              new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  loggingPointText.setText(dot);
                }
              });

              Thread.sleep(200);
            }
          }
        } catch (Exception e) {
          // An interrupt during the sleep lands here and ends the animation.
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Also re-entered by AutoLoginResultCallback after a failed sign-in. With hasSavedAccount, the
   * guest login starts and the screen finishes 600 ms later with code 0 and the passport-login
   * string; otherwise the one-key check runs.
   */
  public final void startAutoLogin() {
    if (hasSavedAccount) {
      GuestLoginHelper.loginAsGuest(getAppContext());
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          finishWithResult(0,
                  getAppContext().getString(ResourceUtil.getId(
                          getAppContext(), "bdp_passport_login", "string")));
        }
      }, 600/*毫秒*/);
    } else {
      checkOneKeyLogin();
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Stops the dots thread and any posted task that has not run yet.
    cancelled = true;

    if (taskGroup != null) {
      taskGroup.expired = true;
      for (int i = 0; i < taskGroup.accounts.size(); ++i) {
        SsoLoginHelper task = taskGroup.accounts.get(i);
        task.resultDelivered = true;
        task.release();
      }
      taskGroup.accounts.clear();
      taskGroup = null;
    }

    if (loginTask != null) {
      loginTask.cancel();
      loginTask = null;
    }
  }

  /**
   * Navigates only when payChannelDefault is non-empty, passing that value to
   * AccountLoginView.create; a null or empty setting leaves the screen as it is.
   */
  public static void switchToAccountLogin(AutoLoginController controller) {
    String isMultyUser = SdkSettings.SettingsHolder.instance.payChannelDefault;
    if (!TextUtils.isEmpty(isMultyUser)) {
      BaseController view = AccountLoginView.create(controller.host, isMultyUser);
      controller.navigateTo(view, null);
    }
  }

  /**
   * Static entry that AutoLoginResultCallback uses to retry the auto-login flow.
   */
  public static void restartAutoLogin(AutoLoginController controller) {
    controller.startAutoLogin();
  }

  public static TextView getLoggingPointText(AutoLoginController controller) {
    return controller.loggingPointText;
  }

  public static View getBodyView(AutoLoginController controller) {
    return controller.bodyView;
  }

  /**
   * Returns its argument so a caller can store and use it in one expression.
   */
  public static Cancellable setLoginTask(AutoLoginController controller, Cancellable cancellable) {
    controller.loginTask = cancellable;
    return cancellable;
  }

  // Delivers a result no sooner than one second after this callback was created.
  public abstract class MinDelayCallback {
    /**
     * Elapsed realtime at construction, the point from which the one-second minimum is measured.
     */
    public long startTime;

    public MinDelayCallback() {
      startTime = SystemClock.elapsedRealtime();
    }

    public abstract void onResult(int resultCode, String resultString);

    public final void deliverAfterMinDelay(final int resultCode,
            final String message, Object result) {
      // Remaining wait: a result after 300 ms gives 1000 − 300 = 700 ms of delay, while a result
      // after 1200 ms gives −200, so onResult runs at once. The result object is not passed on.
      long period = 1000L - (SystemClock.elapsedRealtime() - startTime);
      if (period > 0L) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one.
        new Handler().postDelayed(new Runnable() {
          @Override
          public final void run() {
            MinDelayCallback.this.onResult(resultCode, message);
          }
        }, period);
      } else {
        onResult(resultCode, message);
      }
    }
  }
}
