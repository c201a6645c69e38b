/*
 * Robolectric tests for the extend.data helpers: ConfigRegistry's merging of providers,
 * FileBytesHelper's whole-file writes and reads with a retry callback, and QueryParamsBuilder's
 * URL building. Config and Retries are small stubs: one answers every provider call from its
 * constructor values, and the other records each write callback it receives.
 */
package com.tormelin.extend.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import callback.WriteCallback;

@RunWith(RobolectricTestRunner.class)
public class ExtendDataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Config implements ConfigProvider {
        final String value;
        final long timeout;
        final boolean flag;

        Config(String value, long timeout, boolean flag) {
            this.value = value;
            this.timeout = timeout;
            this.flag = flag;
        }

        public boolean isAllowed() { return flag; }
        public long getTimeout() { return timeout; }
        public void logError(String key, Throwable e) { }
        public String getValue(String key) { return value; }
        public boolean isEnabled() { return flag; }
        public boolean isTesting() { return false; }
        public String findValue(String key) { return value; }
    }

    // job C12
    @Test
    public void registryCombinesProviders() {
        // The registry is static, so the test resets its field directly before checking the empty
        // state.
        ConfigRegistry.provider = null;
        assertNull(ConfigRegistry.getProvider());

        // Merged results: getValue takes the second provider's v2 while findValue keeps the
        // first's, timeout 30 comes from the second, isAllowed needs every provider (true and
        // false gives false) and isEnabled needs any (true).
        ConfigRegistry.setProviders(new Config("", 0, true), new Config("v2", 30, false));
        ConfigProvider provider = ConfigRegistry.getProvider();
        assertEquals("v2", provider.getValue("k"));
        assertEquals("", provider.findValue("k"));
        assertEquals(30, provider.getTimeout());
        assertFalse(provider.isAllowed());
        assertTrue(provider.isEnabled());

        // With no providers the defaults are: getValue echoes the key, the timeout is -1,
        // isAllowed is true and findValue is null.
        ConfigRegistry.setProviders();
        provider = ConfigRegistry.getProvider();
        assertEquals("k", provider.getValue("k"));
        assertEquals(-1, provider.getTimeout());
        assertTrue(provider.isAllowed());
        assertNull(provider.findValue("k"));
    }

    static class Retries implements WriteCallback {
        final List<String> calls = new ArrayList<>();

        public boolean shouldRetry(String key, String absPath, Throwable tr, int tries) {
            calls.add("retry " + tries);
            // Asks for a retry while tries is 0 or 1 and gives up at 2.
            return tries < 2;
        }

        public void onRetrySucceeded(String key, String absPath, Throwable lastError, int tries) {
            calls.add("succeeded " + tries);
        }

        public void onFailed(String key, String absPath, Throwable tr, int tries) {
            calls.add("failed " + tries);
        }
    }

    // job C13
    @Test
    public void wholeFilesAreWrittenAndRead() throws Exception {
        String path = folder.getRoot() + "/a/b.bin";
        Retries callback = new Retries();
        FileBytesHelper.saveBytes("k", new byte[]{1, 2, 3}, path, callback);
        assertArrayEquals(new byte[]{1, 2, 3}, FileBytesHelper.readBytesFromPath(path));
        // Writing a shorter array must replace the file, leaving only the one byte.
        FileBytesHelper.saveBytes("k", new byte[]{4}, path, callback);
        assertArrayEquals(new byte[]{4}, FileBytesHelper.readBytesFromPath(path));
        assertTrue(callback.calls.isEmpty());
        assertNull(FileBytesHelper.readBytesFromPath(folder.getRoot() + "/missing"));
    }

    @Test
    public void failedWritesAreRetriedUntilTheCallbackGivesUp() throws Exception {
        File blocker = folder.newFile("plain");
        Retries callback = new Retries();
        // A plain file stands where the parent directory should be, so every write fails: retries
        // 0 and 1 are granted, 2 is refused and onFailed reports 2.
        FileBytesHelper.saveBytes("k", new byte[]{1}, blocker + "/x.bin", callback);
        assertEquals(List.of("retry 0", "retry 1", "retry 2", "failed 2"), callback.calls);

        callback.calls.clear();
        // An empty array creates no file and calls no callback.
        FileBytesHelper.saveBytes("k", new byte[0], folder.getRoot() + "/empty.bin", callback);
        assertFalse(new File(folder.getRoot(), "empty.bin").exists());
        assertTrue(callback.calls.isEmpty());
    }

    // job C14
    @Test
    public void queryUrlsCarryParamsAndActionId() {
        QueryParamsBuilder builder = new QueryParamsBuilder("http://h/api");
        builder.addParam("a", "x y");
        builder.addParam("n", 5);
        // Params follow '?&', a space is form-encoded as '+', and buildUrl adds actionid last
        // while build leaves it out.
        assertEquals("http://h/api?&a=x+y&n=5&actionid=1001", builder.buildUrl(1001));
        assertEquals("http://h/api?&a=x+y&n=5", builder.build());

        QueryParamsBuilder withQuery = new QueryParamsBuilder("http://h/api?v=1");
        withQuery.addParam("a", "b");
        // A base URL that already has a query gets new params after '&'.
        assertEquals("http://h/api?v=1&a=b", ParamsBuilders.toUrl(withQuery));
    }
}
