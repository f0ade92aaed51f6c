/*
 * Writes Android log lines at five levels under one tag, only while BeaconyxSettingSet.DEBUG_MODE
 * is true, and prefixes each message with the calling source file and method, taken from the
 * current thread's stack trace.
 */
package hch.slg.bcx.bcxslg.log;

import android.util.Log;

import hch.slg.bcx.bcxslg.BeaconyxSettingSet;

/**
 * Beaconyx log util
 */
public class BeaconyxLog {

	static final String TAG = "BeaconyxLog";

	/**
	 * 	E Level log
	 */
	public static final void e(String msg) {
		if (BeaconyxSettingSet.DEBUG_MODE) {
			Log.e(TAG, buildLogMsg(msg));
		}
	}

	/**
	 * 	W level log
	 */
	public static final void w(String msg) {
		if (BeaconyxSettingSet.DEBUG_MODE) {
			Log.w(TAG, buildLogMsg(msg));
		}
	}

	/**
	 * 	I Level log
	 */
	public static final void i(String msg) {
		if (BeaconyxSettingSet.DEBUG_MODE) {
			Log.i(TAG, buildLogMsg(msg));
		}
	}

	/**
	 * 	D Level log
	 */
	public static final void d(String msg) {
		if (BeaconyxSettingSet.DEBUG_MODE) {
			Log.d(TAG, buildLogMsg(msg));
		}
	}
	 
	/**
	 * 	V Level log
	 */
	public static final void v(String msg) {
		if (BeaconyxSettingSet.DEBUG_MODE) {
			Log.v(TAG, buildLogMsg(msg));
		}
	}

	/**
	 * 	Build log of method
	 */
	public static String buildLogMsg(String message) {

		// The fixed index 4 picks a frame a set number of calls above this method, so it names the
		// intended caller only when reached through one of the level methods above; calling
		// buildLogMsg directly reports a different frame.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];

		String methodName = caller.getMethodName();
		String className = caller.getFileName();
		// The source file name without .java serves as the class label, e.g. a call from
		// BeaconyxLog.java's d gives "[BeaconyxLog::d]message".
		className = className.replace(".java", "");

		StringBuilder mbuilder = new StringBuilder();
		mbuilder.append("[");
		mbuilder.append(className).append("::");
		mbuilder.append(methodName);
		mbuilder.append("]");
		mbuilder.append(message);

		return mbuilder.toString();
	}

}
