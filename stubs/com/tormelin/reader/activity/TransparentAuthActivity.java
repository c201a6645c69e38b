package com.tormelin.reader.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tormelin.reader.webview.ProcessCommunicationService;

/**
 * Stand-in for the sign-in screen, whose sign-in service can't be had. A web page's login (extra c:
 * its login JSON, d: the Messenger for the reply) is answered as not signed in: the reply message
 * MSG_TYPE_6 carries the login JSON and "result" false, and the screen ends cancelled.
 */
public class TransparentAuthActivity extends Activity {
    public static final String c = "login_json";
    public static final String d = "reply";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Messenger reply = getIntent().getParcelableExtra(d);
        if (reply != null) {
            Message message = Message.obtain(null, ProcessCommunicationService.MSG_TYPE_6);
            Bundle data = new Bundle();
            data.putString(c, getIntent().getStringExtra(c));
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
