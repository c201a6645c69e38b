/*
 * Contract between a WebView page and native code: intercepting URLs, building per-page
 * parameters, calling JavaScript functions and receiving results.
 */
package com.tormelin.reader.webview;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public interface WebJsBridge {
    boolean handleUrl(WebView webView, String url);

    HashMap buildParams(String pageId, JSONObject params);

    void callJs(String methodName, Map<String, ?> params);

	void onResult(int status, HashMap bodyHash);
}
