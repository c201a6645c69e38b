package com.tormelin.reader.activity;

import android.os.Bundle;

import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.reader.R;

/**
 * The launcher screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
