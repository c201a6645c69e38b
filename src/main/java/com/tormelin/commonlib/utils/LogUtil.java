/*
 * Logs to logcat through a bit-mask level. The level starts at 0, so nothing is printed until
 * setLevel turns flags on. Single-argument calls go through logInternal, which walks the stack to
 * find the first frame outside this class. It then builds the tag from that class's simple name
 * and the message from the line number and method name, followed by the payload. Of the
 * tag-and-string overloads, only info prints. There are also helpers for elapsed time and for
 * stack dumps.
 */
package com.tormelin.commonlib.utils;

import android.util.Log;

import java.lang.reflect.Array;

public class LogUtil {
    /**
     * 0 equals noneFlag. The level checks in logWithSource, logStackTrace and logThrowable compare
     * against it.
     */
    private static int level = 0;
    public static final int verboseFlag = 0x01;
    public static final int debugFlag = 0x02;
    public static final int infoFlag = 0x04;
    public static final int warnFlag = 0x08;
    public static final int errorFlag = 0x10;
    public static final int noneFlag = 0x00;
    /**
     * 0x1F, all five level bits.
     */
    public static final int allFlags = verboseFlag | debugFlag | infoFlag | warnFlag | errorFlag;
    public static final String logTag = "CommonLog";
    private static String loggerClassName = LogUtil.class.getName();
    private static long startTime = 0;
    private LogUtil() {
    }

    public static void setLevel(int level) {
        // Bits outside allFlags are dropped. For example, 0x23 becomes 0x03, which enables verbose
        // and debug.
        LogUtil.level = level & allFlags;
    }

    /**
     * The first call sets startTime and logs 0. Later calls log the milliseconds since then, at
     * debug level.
     */
    public static void logElapsed() {
        long current = System.currentTimeMillis();
        if (startTime == 0)
            startTime = current;
        debug(current - startTime);
    }

    /**
     * Passing 0 makes the next logElapsed call restart from its own time. A debug line without a
     * payload marks the reset.
     */
    public static void resetTimer(long s) {
        LogUtil.startTime = s;
        debug();
    }

    public static void verbose() {
        verbose(null);
    }

    public static void verbose(Object o) {
        if ((level & verboseFlag) != 0)
            logInternal(Log.VERBOSE, o);
    }

    public static void debug() {
        debug(null);
    }

    public static void debug(Object o) {
        if ((level & debugFlag) != 0)
            logInternal(Log.DEBUG, o);
    }

    public static void debug(Object tag, String s) {
        debug(tag, s, null);
    }

    public static void debug(Object tag, String s, Throwable throwable) {
        if ((level & debugFlag) == 0)
            return;

        // only the tag is resolved, nothing is printed
        if (!(tag instanceof String)) {
            if (tag instanceof Class)
                ((Class) tag).getSimpleName();
            else
                tag.getClass();
        }
    }

    public static void info() {
        info(null);
    }

    public static void info(Object o) {
        if ((level & infoFlag) != 0)
            logInternal(Log.INFO, o);
    }

    public static void info(Object tag, String s) {
        info(tag, s, null);
    }

    /**
     * The tag becomes a String as given, a Class's simple name, or the simple name of the object's
     * class. A non-null throwable uses the three-argument Log.i.
     */
    public static void info(Object tag, String s, Throwable throwable) {
        if ((level & infoFlag) == 0)
            return;

        if (null != throwable) {
            if (tag instanceof String)
                Log.i((String) tag, s, throwable);
            else if (tag instanceof Class)
                Log.i(((Class) tag).getSimpleName(), s, throwable);
            else
                Log.i(tag.getClass().getSimpleName(), s, throwable);
        } else {
            if (tag instanceof String)
                Log.i((String) tag, s);
            else if (tag instanceof Class)
                Log.i(((Class) tag).getSimpleName(), s);
            else
                Log.i(tag.getClass().getSimpleName(), s);
        }
    }

    public static void warn() {
        warn(null);
    }

    public static void warn(Object o) {
        if ((level & warnFlag) != 0)
            logInternal(Log.WARN, o);
    }

    public static void warn(Object tag, String s) {
        warn(tag, s, null);
    }

    public static void warn(Object tag, String s, Throwable throwable) {
        if ((level & warnFlag) == 0)
            return;

        // only the tag is resolved, nothing is printed
        if (!(tag instanceof String)) {
            if (tag instanceof Class)
                ((Class) tag).getSimpleName();
            else
                tag.getClass();
        }
    }

    public static void error() {
        error(null);
    }

    public static void error(Object o) {
        if ((level & errorFlag) != 0)
            logInternal(Log.ERROR, o);
    }

    public static void error(Object tag, String s) {
        error(tag, s, null);
    }

    public static void error(Object tag, String s, Throwable throwable) {
        if ((level & errorFlag) == 0)
            return;

        // only the tag is resolved, nothing is printed
        if (!(tag instanceof String)) {
            if (tag instanceof Class)
                ((Class) tag).getSimpleName();
            else
                tag.getClass();
        }
    }

    private static void logInternal(int priority, Object o) {
        String[] callerInfo = getCallerInfo();

        String tag = '[' + callerInfo[0] + ']';
        String msg = callerInfo[2] + '[' + callerInfo[1] + ']';

        // With null there is no payload. With a Throwable, a newline and its full stack trace are
        // added.
        if (null == o || (o instanceof Throwable)) {
            if (null != o)
                msg += '\n' + Log.getStackTraceString(((Throwable) o));
        } else if (o.getClass().isArray()) {
            // For example, a String[] of 3 has the simple name "String[]", which becomes
            // "String[3]". The first element's text follows, when it is non-null.
            int cnt = Array.getLength(o);
            String cls = o.getClass().getSimpleName();
            cls = cls.substring(0, cls.length() - 1) + cnt + ']';
            msg += cls;

            if (cnt > 0) {
                Object obj = Array.get(o, 0);
                if (null != obj)
                    msg += ": " + obj.toString();
            }
        } else
            msg += o;

        printLine(priority, tag, msg, null);
    }

    /**
     * Frame 0 is this method, 1 is logInternal, and 2 is the level method. Frames of LogUtil are
     * still skipped from index 3, which covers chains such as debug() → debug(null) and resetTimer
     * → debug(). If no outside frame is found, all three entries stay null.
     */
    private static String[] getCallerInfo() {
        String[] ret = new String[3];

        final Throwable t = new Throwable();
        final StackTraceElement[] elements = t.getStackTrace();

        for (int i = 3; i < elements.length; ++i)
        {
            final String className = elements[i].getClassName();
            if (loggerClassName.equals(className))
                continue;

            String tag = className.substring(className.lastIndexOf('.') + 1);
            // Cuts off nested-class parts, so "Foo$Bar" becomes "Foo". Requiring an index above 0
            // keeps a name that begins with '$'.
            ret[0] = (tag.indexOf('$') > 0 ? tag.substring(0, tag.indexOf('$')) : tag);
            ret[1] = elements[i].getMethodName();
            // StackTraceElement reports a negative number when the line is unknown.
            ret[2] = String.valueOf(elements[i].getLineNumber());
            break;
        }

        return ret;
    }

    private static void printLine(int level, String tag, String msg, Throwable tr) {
        Log.println(level, tag, msg);
    }

    /**
     * Objects are joined with no separator. For example, ("Net", "a", 1, null) gives "Net:
     * a1null". Output then depends on infoFlag inside info, not just on level being non-zero.
     */
    public static void logWithSource(String source, Object... objs) {
        if (level == noneFlag)
            return;

        StringBuilder sb = new StringBuilder(source + ": ");
        if (null != objs) {
            for (Object obj : objs) {
                if (null != obj) {
                    sb.append(obj.toString());
                } else
                    sb.append("null");
            }
        }

        info(logTag, sb.toString());
    }

    public static void formatArgs(Object... args) {
        if (level == noneFlag)
            return;

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < args.length; ++i) {
            if (i != 0)
                sb.append(", ");

            sb.append(args[i]);
        }
    }

    /**
     * Prints at most 99 frames, starting at index 1 so this method is left out. The first frame is
     * printed at INFO and the rest at VERBOSE. Each tag is the frame's simple class name, and each
     * message is "index@method<TAB>line".
     */
    public static void logStackTrace() {
        if (level == noneFlag)
            return;

        StackTraceElement[] elements = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder();
        int count = Math.min(100, elements.length);
        String clazz;
        for (int i = 1; i < count; ++i) {
            sb.setLength(0);
            sb.append(i).append("@").append(elements[i].getMethodName()).append('\t').append(elements[i].getLineNumber());
            clazz = elements[i].getClassName();
            Log.println(
                    i == 1 ? Log.INFO : Log.VERBOSE,
                    clazz.substring(clazz.lastIndexOf('.') + 1),
                    sb.toString());
        }
    }

    /**
     * Prints to standard error with printStackTrace when any level bit is set. No priority bit is
     * checked.
     */
    public static void logThrowable(Throwable t) {
        if (level == noneFlag)
            return;

        t.printStackTrace();
    }
}
