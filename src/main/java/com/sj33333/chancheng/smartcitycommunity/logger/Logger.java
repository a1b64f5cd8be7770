/*
 * Writes debug, info, verbose and error lines to android.util.Log. Most methods are aliases that
 * route to d, i or e, which share the tag and the message formatting, so changing those three
 * changes every alias that calls them.
 */
package com.sj33333.chancheng.smartcitycommunity.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static logging to android.util.Log under one tag, set by init or setTag. Arguments are logged
 * after the message.
 */
public class Logger {
    /**
     * One process-wide tag, read on every call; init changes it for all later lines.
     */
    private static String tag = "smartcitycommunity";

    public static void init(String newTag) {
        tag = newTag;
    }

    public static void setTag(String newTag) {
        init(newTag);
    }

    /** The message, then each argument after a space. */
    private static String format(String msg, Object... args) {
        // A null message prints as "null", and format("saved", 3, null) gives "saved 3 null".
        StringBuilder text = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            text.append(' ').append(arg);
        }
        return text.toString();
    }

    public static void log(String msg, Object... args) {
        d(msg, args);
    }

    public static void print(String msg) {
        d(msg);
    }

    public static void logResponse(String msg) {
        d(msg);
    }

    public static void logWithArgs(String msg, Object... args) {
        d(msg, args);
    }

    public static void d(String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        d(msg, args);
    }

    /**
     * Java picks this overload over the varargs one when the second argument is a Throwable, so
     * the stack trace is logged rather than appended as text.
     */
    public static void debug(String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    public static void i(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        i(msg, args);
    }

    public static void logInfo(String msg) {
        i(msg);
    }

    public static void logVerbose(String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(Throwable t, String msg) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(Throwable t, String msg) {
        e(t, msg);
    }

    public static void logError(Throwable t, String msg) {
        e(t, msg);
    }

    /**
     * Uses the given tag, not the shared one.
     */
    public static void logError(String logTag, String msg) {
        Log.e(logTag, String.valueOf(msg));
    }

    public static void logException(Throwable t, String msg) {
        e(t, msg);
    }

    /**
     * Logs a JSON object or array indented; anything else is logged as it is.
     */
    public static void json(String json) {
        // A null json becomes "null" and is logged as text.
        String text = String.valueOf(json).trim();
        try {
            if (text.startsWith("{")) {
                // toString(2) indents by two spaces; a parse failure leaves the trimmed text as it
                // was.
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: logged unchanged
        }
        Log.d(tag, text);
    }
}
