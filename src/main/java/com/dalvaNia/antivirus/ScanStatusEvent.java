/*
 * Immutable holder for one scan status update: an action label, the file being scanned, the
 * elapsed-time text and a progress value, all fixed at construction and read through
 * package-private getters.
 */
package com.dalvaNia.antivirus;

class ScanStatusEvent {

    private String actionType;

    private String scanningFile;

    private String scanTime;

    private int scanProgress;

    ScanStatusEvent(String actionType, String scanningFile,
                           String scanTime, int scanProgress) {
        this.actionType = actionType;
        this.scanningFile = scanningFile;
        this.scanTime = scanTime;
        this.scanProgress = scanProgress;
    }

    String getActionType() {
        return actionType;
    }

    String getScanningFile() {
        return scanningFile;
    }

    String getScanTime() {
        return scanTime;
    }

    int getScanProgress() {
        return scanProgress;
    }
}
