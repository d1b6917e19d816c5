package com.lantavia.scanner;

/**
 * EventBus event posted when the scanner falls back to the legacy engine.
 */
public class BDAVRevertScan {
    public final Throwable error;
    public final String lastFile;

    public BDAVRevertScan(Throwable error, String lastFile) {
        this.error = error;
        this.lastFile = lastFile;
    }
}
