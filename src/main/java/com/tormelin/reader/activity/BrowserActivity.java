/*
 * Hosts a web page in a WebView built in code and exposes a JsBridge to the page's scripts. start,
 * and the start methods of subclasses, build their intent through intent, which carries the URL
 * that onCreate loads. onDestroy releases the bridge before it destroys the WebView the bridge was
 * given.
 */
package com.tormelin.reader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.commonlib.common.BrowserMode;
import com.tormelin.reader.common.JsBridge;

/**
 * The in-app browser (in the web process): a WebView on the page, with JsBridge as its "JsBridge"
 * object. Message 1 (a reading background bought on the page) tells the settings and reloads the page.
 */
public class BrowserActivity extends FragmentActivity implements Handler.Callback {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_MODE = "mode";
    protected WebView webView;
    private JsBridge jsBridge;

    public static void start(Context context, String url, BrowserMode mode) {
        // mode must be non-null; its enum name travels as text in EXTRA_MODE.
        context.startActivity(intent(context, BrowserActivity.class, url).putExtra(EXTRA_MODE, mode.name()));
    }

    static Intent intent(Context context, Class<?> screen, String url) {
        Intent intent = new Intent(context, screen).putExtra(EXTRA_URL, url);
        // Starting an activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity context launches into its own task.
        return context instanceof android.app.Activity ? intent : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        jsBridge = new JsBridge(this, webView);
        webView.addJavascriptInterface(jsBridge, "JsBridge");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            SettingSchemeHelper.onBackgroundPurchased(this);
            webView.reload();
            return true;
        }
        // Returning false lets the Handler fall back to its own handleMessage for any other
        // message.
        return false;
    }

    @Override
    protected void onDestroy() {
        jsBridge.release();
        webView.destroy();
        super.onDestroy();
    }
}
