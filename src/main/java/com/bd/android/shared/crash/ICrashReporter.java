package com.bd.android.shared.crash;

/**
 * Receives log lines and errors for the crash backend. SharedUtils holds a do-nothing default.
 */
public interface ICrashReporter {

    void log(String message);

    void logcat(int priority, String tag, String msg);

    void report(Throwable throwable);
}
