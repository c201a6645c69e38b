package com.tormelin.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tormelin.reader.webview.ProcessCommunicationService;

/**
 * Stand-in for the sign-in screen, whose sign-in service can't be had. A web page's login (extra
 * EXTRA_LOGIN_JSON: its login JSON, EXTRA_REPLY: the Messenger for the reply) is answered as not
 * signed in: the reply message MSG_TYPE_6 carries the login JSON and "result" false, and the screen
 * ends cancelled.
 */
public class TransparentAuthActivity extends Activity {
    public static final String EXTRA_LOGIN_JSON = "login_json";
    public static final String EXTRA_REPLY = "reply";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Messenger reply = getIntent().getParcelableExtra(EXTRA_REPLY);
        if (reply != null) {
            Message message = Message.obtain(null, ProcessCommunicationService.MSG_TYPE_6);
            Bundle data = new Bundle();
            data.putString(EXTRA_LOGIN_JSON, getIntent().getStringExtra(EXTRA_LOGIN_JSON));
            data.putBoolean("result", false);
            message.setData(data);
            try {
                reply.send(message);
            } catch (RemoteException e) {
                // the web process is gone
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
