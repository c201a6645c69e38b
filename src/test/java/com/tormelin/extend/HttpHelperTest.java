/*
 * Robolectric tests that send HttpHelper requests to the local server of ServerRule and check the
 * parsed BaseData results. They cover three ways callers build a request: a plain action URL, a
 * parameter map sent as a form POST, and a UrlBuilder URL with an encoded FormData body. They also
 * cover server error statuses and a server that does not answer.
 */
package com.tormelin.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.vip.Response_10301;
import com.tormelin.beandata.vip.Response_33002;
import com.tormelin.extend.data.FormData;
import com.tormelin.server.AppServer;
import com.tormelin.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import protocol.ProtocolParser;
import protocol.UrlBuilder;
import request.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static HttpHelper.Request<Object> newRequest() {
        return HttpHelper.Companion.getInstance().newRequest();
    }

    // job N1
    @Test
    public void actionRequestsGoToTheServerSettingAndParse() throws Exception {
        String url = new ProtocolParser().buildUrl(33002);
        // Action URLs must start at the rule's server, so requests never leave the test.
        assertTrue(url.startsWith(server.url()));
        BaseData<Response_33002> tasks = newRequest().responseClass(Response_33002.class).url(url)
                .requestCode(33002).executeSync();
        assertEquals(10000, tasks.StatusCode);
        assertEquals("7", tasks.get().tasks.get(0).CfgId);

        // PayHelper's form: params go out as a form POST
        Map<String, Object> params = new HashMap<>();
        params.put("CfgId", "7");
        params.put("BookId", "123");
        BaseData<Void> done = newRequest().responseClass(Void.class).params(params).useCache(false)
                .url(new RequestParams().build(33003)).requestCode(33003).executeSync();
        assertEquals(10000, done.StatusCode);
        assertEquals("Task done", done.Description);

        // FetchTask's form: a UrlBuilder URL and a FormData body
        UrlBuilder builder = new UrlBuilder();
        builder.append("action", 12);
        BaseData<Response_10301> privileges = newRequest().responseClass(Response_10301.class)
                .url(builder.build(10301)).post(true).body(FormData.encode(new FormData.Field("ua", "a b&c")))
                .executeSync();
        assertEquals(3, privileges.get().privileges.size());
    }

    @Test
    public void errorStatusesParseAndNoAnswerGivesNull() {
        BaseData<Void> unknown = newRequest().responseClass(Void.class).url(new ProtocolParser().buildUrl(99999))
                .executeSync();
        // An unknown action still parses: the status carries the error and get() gives null.
        assertEquals(AppServer.UNKNOWN_ACTION, unknown.StatusCode);
        assertNull(unknown.get());

        RequestParams params = new RequestParams();
        params.put("CfgId", "99");
        BaseData<Void> bad = newRequest().responseClass(Void.class).url(params.build(33003)).executeSync();
        assertEquals(AppServer.BAD_PARAMETER, bad.StatusCode);

        // After the server stops, executeSync returns null instead of throwing.
        server.stop();
        assertNull(newRequest().responseClass(Response_33002.class).url(new ProtocolParser().buildUrl(33002))
                .executeSync());
    }
}
