/*
 * Shows a full-screen eye-rest reminder with fade transitions. A tap anywhere on the root layout
 * closes it, and the listen button records a request through ListenState before closing. The
 * listen panel is hidden at creation and made visible both by a message handled 500 ms later and
 * on every resume.
 */
package com.tormelin.bookread;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.InflateException;
import android.view.View;

import com.tormelin.commonlib.utils.LogUtil;

/**
 * 护眼提醒界面
 */
public class EyestrainActivity extends Activity {
	
	private View listenPanel;
	
	@Override
	public void finish() {
		super.finish();

		// Set after super.finish() so the exit plays the fade-out while the screen below holds.
		overridePendingTransition(R.anim.hold, R.anim.fade_out_eye);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.layout_eye);
		}
		catch (InflateException e) {
			// If the layout fails to inflate, the screen closes at once, before any view lookup
			// runs.
			LogUtil.logThrowable(e);
			finish();
			return;
		}
		
		findViewById(R.id.eye_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_listen_goto).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ListenState.setGotoListen(true);
				finish();
			}
		});
		
		listenPanel = findViewById(R.id.panel_listen_goto);
		listenPanel.setVisibility(View.GONE);
		// The empty listener makes the panel consume its taps, so they do not reach the root
		// layout's listener and close the screen.
		listenPanel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 拦截点击，不关闭界面
			}
		});
		
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (listenPanel != null) {
					listenPanel.setVisibility(View.VISIBLE);
				}
			}
		}.sendEmptyMessageDelayed(0, 500);
		
		overridePendingTransition(R.anim.fade_in_eye, R.anim.hold);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listenPanel != null) {
			listenPanel.setVisibility(View.VISIBLE);
		}
	}
}
