package com.tormelin.reader.webview;

import android.content.Context;

import com.tormelin.beandata.response.Response_12041;
import com.tormelin.common.ConfigManager;
import com.tormelin.commonlib.common.BrowserMode;
import com.tormelin.reader.activity.BrowserActivity;
import com.tormelin.reader.activity.SimpleBrowserActivity;

public class BrowserLauncher {
	/**
	 * 根据服务端配置决定使用哪个浏览器 Activity，统一打开 URL。
	 *
	 * @param context 上下文
	 * @param url     要打开的 URL
	 */
	public static void open(Context context, String url) {
		Response_12041 config = ConfigManager.getInstance().getWebConfig();
		// The full BrowserActivity in default mode is used only when the web config exists and has
		// useSubprocessInWeb set. A missing config falls back to SimpleBrowserActivity.
		if (config != null && config.useSubprocessInWeb) {
			BrowserActivity.start(context, url, BrowserMode.DEFAULT);
		} else {
			SimpleBrowserActivity.start(context, url);
		}
	}
}
