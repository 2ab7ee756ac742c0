/*
 * Runnable that shows a short fixed-text toast on the float view's context; the web client posts
 * it when no installed app can open a link.
 */
package com.baidu.platform.h5;

import android.widget.Toast;

public final class AppNotInstalledToast implements Runnable {
	private final H5WebViewClient client;

	public AppNotInstalledToast(H5WebViewClient client) {
		super();
		this.client = client;
	}

	@Override
	public void run() {
		Toast.makeText(this.client.floatWebView.context, "应用未安装", Toast.LENGTH_SHORT)
				.show();
	}
}
