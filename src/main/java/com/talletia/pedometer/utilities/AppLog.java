/*
 * Thin static front for android.util.Log: every wrapper checks the DEBUG_ALL switch first and,
 * when it is off, returns 0 (or false for isLoggable) without logging; when it is on, it forwards
 * its arguments unchanged and returns Log's own result.
 */
package com.talletia.pedometer.utilities;

import android.util.Log;

public final class AppLog {
	/**
	 * Private so the class is never instantiated.
	 */
	private AppLog() {
	}

	/**
	 * Master switch read by every method; it is set only in the static block below, so it is true
	 * for the life of the process.
	 */
	private static boolean DEBUG_ALL;

	static {
		DEBUG_ALL = true;
	}

	/**
	 * The level constants hold the same values as Log's priorities, so they can be passed straight
	 * to isLoggable.
	 */
	public static final int ASSERT = 7;

	public static final int DEBUG = 3;

	public static final int ERROR = 6;

	public static final int INFO = 4;

	public static final int VERBOSE = 2;

	public static final int WARN = 5;

	public static int wtf(final String tag, final String msg, final Throwable tr) {
		if (!DEBUG_ALL)
			return 0;
		return Log.wtf(tag, msg, tr);
	}

	public static boolean isLoggable(final String tag, final int level) {
		if (!DEBUG_ALL)
			return false;
		return Log.isLoggable(tag, level);
	}

	public static int v(final String tag, final String msg) {
		if (!DEBUG_ALL)
			return 0;
		return Log.v(tag, msg);
	}

	public static int v(final String tag, final String msg, final Throwable tr) {
		if (!DEBUG_ALL)
			return 0;
		return Log.v(tag, msg, tr);
	}

	public static int d(final String tag, final String msg) {
		if (!DEBUG_ALL)
			return 0;
		return Log.d(tag, msg);
	}

	public static int d(final String tag, final String msg, final Throwable tr) {
		if (!DEBUG_ALL)
			return 0;
		return Log.d(tag, msg, tr);
	}

	public static int w(final String tag, final String msg) {
		if (!DEBUG_ALL)
			return 0;
		return Log.w(tag, msg);
	}

	public static int w(final String tag, final String msg, final Throwable tr) {
		if (!DEBUG_ALL)
			return 0;
		return Log.w(tag, msg, tr);
	}
	public static int e(final String tag, final String msg) {
		if (!DEBUG_ALL)
			return 0;
		return Log.e(tag, msg);
	}

	public static int e(final String tag, final String msg, final Throwable tr) {
		if (!DEBUG_ALL)
			return 0;
		return Log.e(tag, msg, tr);
	}

	public static int i(final String tag, final String msg) {
		if (!DEBUG_ALL)
			return 0;
		return Log.i(tag, msg);
	}

	public static int i(final String tag, final String msg, final Throwable tr) {
		if (!DEBUG_ALL)
			return 0;
		return Log.i(tag, msg, tr);
	}
}
