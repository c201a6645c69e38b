/*
 * Launcher screen: it inflates its layout and, only on a fresh creation, passes the launch to
 * DeepLink2 along with whether this is the install's first start.
 */
package com.tormelin.reader.activity;

import android.os.Bundle;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.utils.AppConfig;
import com.tormelin.reader.R;
import com.tormelin.reader.common.DeepLink2;

/**
 * The launcher screen. On a fresh start it routes the launch link (DeepLink2): a link from the
 * analytics SDKs, the server's launch link (1202) or, on the install's first start, its install link.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Null only on first creation, so a recreated or restored screen does not route the link a
        // second time.
        if (savedInstanceState == null) {
            DeepLink2.onAppLinkStart(this, AppConfig.getInstance().isFirstInstall());
        }
    }
}
