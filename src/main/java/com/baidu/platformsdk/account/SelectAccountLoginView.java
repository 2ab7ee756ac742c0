/*
 * Builds and drives the login choice screen: one button opens the passport web login, two others
 * start third-party logins, and a fourth does guest login or, if configured, cancels. createView
 * inflates the layout and caches the widgets, and onViewCreated must run after it to wire their
 * listeners. Each click first starts passport initialization and only then begins the chosen
 * login. Results come back to onLoginResult, which exchanges the passport session for a platform
 * login. The screen closes through finishWithResult with code 0 on success or -1002 on cancel.
 */
package com.baidu.platformsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.mobstat.StatService;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.forbidden.AccountForbiddenDialog;
import com.baidu.platformsdk.forbidden.DismissCallback;
import com.baidu.platformsdk.controller.BaseController;
import com.baidu.platformsdk.controller.ControllerManager;
import com.baidu.platformsdk.dispatch.PassportApi;
import com.baidu.platformsdk.dispatch.PassportInitializer;
import com.baidu.platformsdk.message.PerformanceTag;
import com.baidu.platformsdk.message.TagManager;
import com.baidu.platformsdk.resource.ResourceUtil;
import com.baidu.platformsdk.utils.Analytics;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ResourceUtils;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 登录选择页面：提供百度、微信、QQ登录以及游客登录（或取消）
 */
public final class SelectAccountLoginView extends BaseController implements
		LoginEventListener {
	public TextView titleView;
	public LinearLayout guestLoginButton;
	public TextView guestLoginText;

	/**
	 * When false, back presses are swallowed and the cancel button does nothing. onViewCreated
	 * reads it once, so it must be set before that runs.
	 */
	public boolean cancelable = true;

	public LinearLayout loginButton;
	public LinearLayout wxLoginButton;
	public LinearLayout qqLoginButton;
	/**
	 * Set to this in createView. The anonymous listeners use it as the page to hide loading and
	 * finish, and as the LoginEventListener handed to the login helpers.
	 */
	public SelectAccountLoginView page;
	public boolean showCancel = false;

	public SelectAccountLoginView(ControllerManager manager, String showCancel) {
		super(manager);
		// The string "0" sets the flag false, which turns the guest button into a cancel button;
		// any other string keeps guest login. A null argument throws here.
		this.showCancel = !showCancel.equals("0");
	}

	@Override
	public final View createView(Activity activity) {
		// Must be set before any listener fires, because the callbacks dereference page.
		page = this;
		int layoutID = ResourceUtil.getIdentifier(activity,
				"bdp_view_select_account_login", "layout");
		View rootView = LayoutInflater.from(activity).inflate(layoutID, null);

		titleView = (TextView) rootView.findViewById(ResourceUtil.getIdentifier(activity,
				"txtTitle", "id"));

		loginButton = (LinearLayout) rootView.findViewById(ResourceUtil
				.getIdentifier(activity, "btnLogin", "id"));

		wxLoginButton = (LinearLayout) rootView.findViewById(ResourceUtil
				.getIdentifier(activity, "btnOtherLoginWx", "id"));

		qqLoginButton = (LinearLayout) rootView.findViewById(ResourceUtil
				.getIdentifier(activity, "btnOtherLoginQQ", "id"));

		guestLoginButton = (LinearLayout) rootView.findViewById(ResourceUtil
				.getIdentifier(activity, "btnGuestLogin", "id"));
		guestLoginText = (TextView) rootView.findViewById(ResourceUtil
				.getIdentifier(activity, "btnGuestLoginTxt", "id"));

		Analytics.getInstance(host.activity).onEvent("start_login");
		return rootView;
	}

	@Override
	public final void onViewCreated(final Activity activity, View rootView) {

		// One listener serves all three login buttons and tells them apart in onStart by comparing
		// the clicked view.
		View.OnClickListener loginButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				PassportInitializer initializer = new PassportInitializer(
						getAppContext()) {
					@Override
					public void onStart(Context appContext) {
						if (view == loginButton) {
							Analytics.getInstance(appContext).onEvent(
									"login_baidu_click");
							SapiWebActivityNew.startHorizontalScreenLogin(activity,
									4,
									SelectAccountLoginView.this.page);
						} else if (view == wxLoginButton) {
							new WeChatQqLoginHelper(page, page).loginWeChat(1);
						} else if (view == qqLoginButton) {
							new WeChatQqLoginHelper(page, page).loginQq(1);
						}

						// Loading is hidden once the login has been launched; the login result
						// arrives later through onLoginResult.
						page.hideLoading();
					}

					@Override
					public void onError(Context appContext, int error,
							String msg) {
						ToastUtil.show(appContext, msg);
						page.hideLoading();
					}

				};

				// 显示进度条，直到Passport初始化结束
				page.showLoading(null);
				PassportApi.startPassportTask(getAppContext(), initializer);
			}
		};
		loginButton.setOnClickListener(loginButtonListener);
		wxLoginButton.setOnClickListener(loginButtonListener);
		qqLoginButton.setOnClickListener(loginButtonListener);

		// When passport reports it is unavailable, only the third-party buttons are hidden; the
		// passport button still goes through the same initializer.
		if (!AccountLoginView.isPassportAvailable()) {
			qqLoginButton.setVisibility(View.GONE);
			wxLoginButton.setVisibility(View.GONE);
		}

		guestLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Analytics.getInstance(host.activity).onEvent("start_login_guest");
				// In weak-line mode the guest login runs locally with no network call. The screen
				// closes 600 ms later on the main looper, reporting success the same way the
				// online path does.
				if (BDGameSDK.getSetting() != null
						&& BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {
					GuestLoginHelper.loginAsGuest(getAppContext());
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 登录成功
							finishWithResult(0,
									getAppContext().getString(
											ResourceUtil.getIdentifier(getAppContext(),
													"bdp_passport_login",
													"string")));
							Analytics.getInstance(host.activity).onEvent(
									"guest_set");
						}
					}, 600);
					return;
				}

				showLoadingById(ResourceUtil.getIdentifier(getAppContext(),
						"bdp_dialog_loading_login", "string"));
				// Outside weak-line mode, guest login is a passport refresh. Code 0 closes the
				// screen with success; any other code shows the server message and leaves the
				// screen open.
				PassportApi.refresh(getAppContext(), new ICallback<Object>() {
					@Override
					public void onCallback(int code, String msg, Object data) {
						hideLoading();
						int id = 0;
						Context appContext = getAppContext();
						if (code == 0) {
							Analytics.getInstance(host.activity).onEvent("guest_set");
							// 登录成功
							id = ResourceUtil.getIdentifier(appContext,
									"bdp_passport_login", "string");
							finishWithResult(0,
									appContext.getString(id));
						} else {
							ToastUtil.show(getAppContext(), msg);
						}
					}
				});
			}
		});

		if (!showCancel) {
			guestLoginText.setText("取消");
			// setOnClickListener replaces the guest listener set above, so in this mode the button
			// only cancels.
			guestLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelable) {
						Analytics.getInstance(page.getAppContext()).onEvent("login_cancle");
						int id = ResourceUtil.getIdentifier(
								page.host.activity,
								"bdp_passport_login_cancel", "string");
						page.finishWithResult(
								-1002,
								page.host.activity.getString(id));
					}
				}
			});

			// With cancelling disabled the label is cleared, but the button stays visible and its
			// clicks are ignored.
			if (!cancelable) {
				guestLoginText.setText("");
			}
		}
	}

	@Override
	public final void onVisibilityChanged(boolean visible, Bundle data) {
		// Reapplies configuration each time the page becomes visible again, for example after
		// returning from the web login activity.
		if (visible) {
			onConfigChanged();
		}
	}

	@Override
	public final boolean onBackPressed() {
		if (cancelable) {
			return super.onBackPressed();
		} else {
			// Returning true consumes the back press so the page cannot be dismissed.
			return true;
		}
	}

	@Override
	public final void onLoginResult(int code, String response) {
		new StringBuilder("login onCallback").append(code).append("  ").append(response).append("  ").append((Object) null);
		Logger.log();
		if (code == 0) {
			Analytics.getInstance(page.host.activity).onEvent("login_success");
			page.showLoadingById(ResourceUtil.getIdentifier(page.getAppContext(),
					"bdp_dialog_loading_login", "string"));

			// The passport session supplies the username, bduss and uid. These are sent to
			// accountLogin, which performs the platform login.
			SapiAccount session = SapiAccountManager.getInstance().getSession();
			final String bduss = session.bduss;
			final String username = session.username;
			final String uid = session.uid;
			PassportApi.accountLogin(page.getAppContext(), username, bduss,
					uid, new ICallback<Object>() {
						@Override
						public void onCallback(int code, String msg, Object data) {

							// The performance tag records whether the platform login succeeded,
							// for every result code.
							TagManager.addTagAndUpload(getPage().getAppContext(),
									PerformanceTag.create(204).withState(code == 0));

							getPage().hideLoading();
							int id = 0;
							Context appContext = getPage().getAppContext();
							if (code == 0) {
								// 登录成功
								id = ResourceUtil.getIdentifier(appContext,
										"bdp_passport_login", "string");
								getPage().finishWithResult(
										0,
										appContext.getString(id));
							} else if (code == 95){
								AccountForbiddenDialog.show(getPage().host.activity, msg, new DismissCallback() {
									@Override
									public void onCallback() {
									}
								});
							} else if (code == 80030) {
								showForbiddenDialog(getPage().host.activity, username);
							} else {
								ToastUtil.show(getPage().getAppContext(), msg);
							}
						}


					});

			// The user id is set as soon as the request is sent, before its result is known.
			StatService.setUserId(page.getAppContext(), session.uid);
		} else {
			Logger.error("BaiduPlatformSDK", "pass login fail");
			String message = response;
			// When the callback gives no message, a generic login-failure string is shown instead.
			if(message == null) {
				message = page.host.activity.getString(ResourceUtil.getIdentifier(page.host.activity, "bdp_error_fail_login", "string"));
			}
			ToastUtil.show(page.getAppContext(), message);
		}
	}

	/**
	 * A two-button dialog with the account name formatted into its text. The first button just
	 * closes it; the second closes it and opens a support page through an ACTION_VIEW intent.
	 */
	public static void showForbiddenDialog (final Context context, final String account) {
		final ConfirmDialog dialog = new ConfirmDialog(context);
		String mContent = ResourceUtils.formatString(context, "bdp_account_forbidden", account);
		dialog.setContent(mContent);
		dialog.setButtonA(ResourceUtils.getString(context, "bdp_account_forbidden_cancle"),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
                });
		dialog.setButtonB(ResourceUtils.getString(context, "bdp_account_forbidden_connect"),
				new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						dialog.dismiss();
                        // The intent has no explicit target, so the system chooses the app that
                        // handles the URI.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri
								.parse("https://support.example/contact?_type=wpa&qidian=true"));
                        context.startActivity(intent);
						dialog.dismiss();
                    }
                });
		dialog.show();
	}

	private SelectAccountLoginView getPage() {
		return page;
	}

}
