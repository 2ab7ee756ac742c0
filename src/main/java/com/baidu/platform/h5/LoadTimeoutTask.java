/*
 * Runnable the web client schedules at each page start. When it runs and the page still has not
 * finished, it reports a timeout error for that URL through the client and uploads a tag.
 */
package com.baidu.platform.h5;

import android.webkit.WebView;

import com.baidu.platformsdk.message.TagBase;
import com.baidu.platformsdk.message.TagManager;

public final class LoadTimeoutTask implements Runnable {
	private final H5WebViewClient client;
	private final WebView view;
	private final String url;

	public LoadTimeoutTask(H5WebViewClient client, WebView view, String url) {
		super();
		this.client = client;
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		if (!this.client.pageFinished) {
			this.client.onReceivedError(this.view, 540, "请求超时", this.url);
			TagManager.addTagAndUpload(client.floatWebView.context, TagBase.create(53));
		}
	}
}
