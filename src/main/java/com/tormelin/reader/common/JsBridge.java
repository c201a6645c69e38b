/*
 * Exposes two methods to JavaScript in a WebView. One reports that a background purchase finished;
 * the other opens the system share chooser and calls back into the page once it returns. The
 * activity and WebView are held through soft references that release() nulls, so each entry point
 * checks both the field and its referent before use.
 */
package com.tormelin.reader.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.bookread.setting.SettingSchemeHelper;
import com.tormelin.commonlib.common.FragmentForResult;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.commonlib.utils.LogUtil;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.BrowserActivity;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;

import org.json.JSONObject;

public class JsBridge {
	private SoftReference<FragmentActivity> activityRef;
	private SoftReference<WebView> webViewRef;

	public JsBridge(FragmentActivity activity, WebView webView){
		activityRef = new SoftReference<FragmentActivity>(activity);
		webViewRef = new SoftReference<WebView>(webView);
	}

	public void release(){
		activityRef = null;
		webViewRef = null;
	}
	
	/**
	 * A BrowserActivity receives message what 1 with zero arguments; any other activity is passed
	 * to SettingSchemeHelper.
	 */
	@JavascriptInterface
	public void readingBackgroundPurchaseComplete() {
		if(activityRef == null || activityRef.get() == null) return;

		if(activityRef.get() instanceof BrowserActivity){
			((BrowserActivity)activityRef.get()).handleMessage(Message.obtain(null, 1, 0, 0));
		} else {
			SettingSchemeHelper.onBackgroundPurchased(activityRef.get());
		}
	}
	
	@JavascriptInterface
	public void showShareView(String sConfig) {
		if(TextUtils.isEmpty(sConfig)) return;

		sConfig = URLDecoder.decode(sConfig);
		try {
			JSONObject jsonObject = new JSONObject(sConfig);
			String title = jsonObject.optString("title", "");
			String url = jsonObject.optString("url", "");
			final String jsFunctionName = jsonObject.optString("jsfunctionname", "");

			// The shared text is the title and the url on separate lines.
			final Intent shareIntent = com.tormelin.reader.share.native_1.ShareIntentBuilder.from(activityRef.get())
					.setType("text/plain")
					.setText(title + "\n" + url)
					.useChooser()
					.build();
			Handler handler = ApplicationReader.handler;
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (activityRef != null && activityRef.get() != null) {
							FragmentForResult.startForResult(activityRef.get(), shareIntent, 10001,
									new FragmentForResult.Callback() {
										@Override
										public void onActivityResult(int requestCode, int resultCode, Intent data) {
											// The page function is called with '1' for any
											// resultCode, e.g. jsfunctionname onShared loads
											// javascript:onShared('1'). An empty name skips the
											// callback.
											if (TextUtils.isEmpty(jsFunctionName)) return;

											if (webViewRef != null && webViewRef.get() != null) {
												String function = StringUtils.format("javascript:%s('%s')", jsFunctionName, "1");
												WebView webView = webViewRef.get();
												JSHookAop.loadUrl(webView, function);
												webView.loadUrl(function);
											}
										}
									});
						}
					}
				});
			}
		} catch(Throwable e){
			LogUtil.logThrowable(e);
		}
	}
}
