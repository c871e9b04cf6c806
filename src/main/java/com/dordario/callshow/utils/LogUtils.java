/*
 * Thin wrapper over android.util.Log with one process-wide threshold: each method writes only when
 * sLevel is at or below that method's priority, so raising the level silences the lower ones. Tags
 * and messages go through String.valueOf, so a null becomes the text "null" rather than being
 * handed to Log.
 */
package com.dordario.callshow.utils;

import android.util.Log;

/**
 * Common log
 */
public class LogUtils {

	/**
	 * Starts at VERBOSE, so everything is logged until setLogLevel is called.
	 */
	private static int sLevel = Log.VERBOSE;

	public static void setLogLevel(int level) {
		// Example: setLogLevel(Log.WARN) drops v, d and i calls but keeps w and e; Log.ASSERT,
		// above ERROR, silences every method here.
		sLevel = level;
	}

	public static void v(String tag, String msg) {
		if (sLevel <= Log.VERBOSE)
			android.util.Log.v(String.valueOf(tag), String.valueOf(msg));
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (sLevel <= Log.VERBOSE)
			android.util.Log.v(String.valueOf(tag), String.valueOf(msg), tr);
	}

	public static void d(String tag, String msg) {
		if (sLevel <= Log.DEBUG)
			android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (sLevel <= Log.DEBUG)
			android.util.Log.d(String.valueOf(tag), String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		if (sLevel <= Log.INFO)
			android.util.Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (sLevel <= Log.INFO)
			android.util.Log.i(String.valueOf(tag), String.valueOf(msg), tr);
	}

	public static void w(String tag, String msg) {
		if (sLevel <= Log.WARN)
			android.util.Log.w(String.valueOf(tag), String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (sLevel <= Log.WARN)
			android.util.Log.w(String.valueOf(tag), String.valueOf(msg), tr);
	}

	public static void w(String tag, Throwable tr) {
		if (sLevel <= Log.WARN)
			android.util.Log.w(String.valueOf(tag), tr);
	}

	public static void e(String tag, String msg) {
		if (sLevel <= Log.ERROR)
			android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (sLevel <= Log.ERROR)
			android.util.Log.e(String.valueOf(tag), String.valueOf(msg), tr);
	}

}
