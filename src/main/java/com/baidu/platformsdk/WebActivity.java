/*
 * Shows a web page in its own activity: show packs a title and an address into the intent,
 * onCreate reads them back into the title bar and the WebView, and the back key walks the page
 * history before closing.
 */
package com.baidu.platformsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * A web page with a title bar and a close button (modify password, find password, notices).
 */
public class WebActivity extends Activity {
    public static final String EXTRA_TITLE = "bdp_web_title";
    public static final String EXTRA_URL = "bdp_web_url";

    public WebView webView;

    public static void show(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from an application or other non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK; an activity context starts it in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(this, "bdp_activity_web", "layout"));
        TextView title = (TextView) findViewById(ResourceUtil.getIdentifier(this, "txtTitle", "id"));
        ImageView close = (ImageView) findViewById(ResourceUtil.getIdentifier(this, "imgClose", "id"));
        webView = (WebView) findViewById(ResourceUtil.getIdentifier(this, "webView", "id"));
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL extra the page stays blank, but the title bar and close button still work.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited inside the WebView first; only at the first page
        // does it finish the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
