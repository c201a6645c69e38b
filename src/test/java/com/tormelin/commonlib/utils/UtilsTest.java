/*
 * Robolectric tests for the utils package: how DeviceIdUtil picks its id, FileLog's file lines and
 * size cap, LanguageHelper's per-book language and app locale, and LogUtil's level gate and caller
 * tags. Several of these keep static state (the cached device id, DeviceIdPolicy, the log level,
 * the default Locale), so each test restores what it changes in a finally block.
 */
package com.tormelin.commonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.tormelin.commonlib.AppPreferences;
import com.tormelin.commonlib.storage.StorageProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resets the static cached deviceId through reflection so the next getDeviceId computes it
     * again instead of reusing another case's value.
     */
    private static void resetDeviceId() throws Exception {
        Field field = DeviceIdUtil.class.getDeclaredField("deviceId");
        field.setAccessible(true);
        field.set(null, "");
    }

    // job C6
    @Test
    public void deviceIdIsAndroidIdOrRandomByPolicy() throws Exception {
        // With the random policy off, the id is expected to be the ANDROID_ID setting verbatim.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        resetDeviceId();
        assertEquals("a1b2", DeviceIdUtil.getDeviceId());

        resetDeviceId();
        DeviceIdPolicy.getInstance().randomId = true;
        try {
            String id = DeviceIdUtil.getDeviceId();
            // A random id is 36 characters long and comes back the same on a second call, so it is
            // cached once made.
            assertEquals(36, id.length());
            assertEquals(id, DeviceIdUtil.getDeviceId());
        } finally {
            DeviceIdPolicy.getInstance().randomId = false;
            resetDeviceId();
        }

        // The app does not ask for the phone state.
        assertFalse(DeviceIdUtil.hasPhoneStatePermission(app));
    }

    private static File logFile() {
        return new File(StorageProfile.getInstance().getRootDir(), "cdxstest/log.txt");
    }

    // job C7
    @Test
    public void fileLogAppendsLinesAndStackTraces() throws Exception {
        FileLog.writeLog("x");
        FileLog.writeLog("y");
        FileLog.appendStackTrace(new IllegalStateException("boom"));
        List<String> lines = Files.readAllLines(logFile().toPath(), StandardCharsets.UTF_8);
        // Each message becomes its own line ending in a comma, a space and the text; the stack
        // trace line names the exception class and its message.
        assertTrue(lines.get(0).endsWith(", x"));
        assertTrue(lines.get(1).endsWith(", y"));
        assertTrue(lines.get(2).contains("IllegalStateException: boom"));
    }

    @Test
    public void oversizedLogFileStartsAgain() throws Exception {
        FileLog.writeLog("first");
        try (RandomAccessFile file = new RandomAccessFile(logFile(), "rw")) {
            // Padding the file to 300,000 bytes makes the next write start the file again, so only
            // the new line remains.
            file.setLength(300_000);
        }
        FileLog.writeLog("fresh");
        List<String> lines = Files.readAllLines(logFile().toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).endsWith(", fresh"));
    }

    // job C8
    @Test
    public void bookLanguageAndAppLocale() {
        assertTrue(AppPreferences.available);
        // applyBookLanguage returns true only when it changes the stored language: the first
        // matching book id stores language id 3, the same id again gives false, a different one
        // gives true, and ids 12 and 100234999 change nothing.
        assertFalse(LanguageHelper.applyBookLanguage("12", 1));
        assertFalse(LanguageHelper.applyBookLanguage("100234999", 1));
        assertTrue(LanguageHelper.applyBookLanguage("100234322", 1));
        assertEquals(3, AppPreferences.getStore().getInt(LanguageHelper.langIdKey, 0));
        assertFalse(LanguageHelper.applyBookLanguage("100234322", 1));
        assertTrue(LanguageHelper.applyBookLanguage("100234410", 1));
        assertEquals(new Locale("fr", "FR"), LanguageHelper.getLocaleById(6));

        // Locale.setDefault is JVM-wide, so the old default is restored even when the assertion
        // fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Context localized = LanguageHelper.attachLocale(app);
            assertEquals(Locale.GERMANY, localized.getResources().getConfiguration().getLocales().get(0));
        } finally {
            Locale.setDefault(before);
        }
    }

    private static ShadowLog.LogItem lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        return logs.get(logs.size() - 1);
    }

    // job C9
    @Test
    public void logLinesAreLevelGatedAndNameTheCaller() {
        // Levels are bit flags; with only warn and error set, an info line must not reach the log.
        LogUtil.setLevel(LogUtil.warnFlag | LogUtil.errorFlag);
        int before = ShadowLog.getLogs().size();
        LogUtil.info("quiet");
        assertEquals(before, ShadowLog.getLogs().size());

        LogUtil.setLevel(0xFF);
        try {
            LogUtil.info("hi");
            // The tag is the calling class's simple name in brackets, and the message ends with
            // the calling method in brackets before the text.
            assertEquals("[UtilsTest]", lastLog().tag);
            assertTrue(lastLog().msg.endsWith("[logLinesAreLevelGatedAndNameTheCaller]hi"));
            LogUtil.debug();
            assertEquals("[UtilsTest]", lastLog().tag);
        } finally {
            LogUtil.setLevel(LogUtil.warnFlag | LogUtil.errorFlag);
        }
    }
}
