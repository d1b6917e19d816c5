/*
 * Carries a scan request between client and service as a Bundle. toBundle and the Bundle
 * constructor use the same keys, so a round trip keeps every field. requestId starts at -1 until
 * ScanClient assigns the real id before binding.
 */
package com.lantavia.scanner.server;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * One scan request. Every message to the scan services carries it as a bundle; a bundle without
 * scan keys (e.g. the init message) gives the defaults.
 */
public class ScanRequestParams {
    public int requestId = -1;
    public int scanType;
    public int scanFlags;
    public ArrayList<String> packages;
    public String telemetryMetadata;
    public boolean isDebug;

    public ScanRequestParams(int scanType, int scanFlags, ArrayList<String> packages, String telemetryMetadata,
                             boolean isDebug) {
        this.scanType = scanType;
        this.scanFlags = scanFlags;
        this.packages = packages;
        this.telemetryMetadata = telemetryMetadata;
        this.isDebug = isDebug;
    }

    public ScanRequestParams(Bundle bundle) {
        // A null bundle leaves the field defaults: requestId -1, scan type and flags 0, packages
        // and metadata null, isDebug false.
        if (bundle == null)
            return;
        requestId = bundle.getInt("request_id", -1);
        scanType = bundle.getInt("scan_type", 0);
        scanFlags = bundle.getInt("scan_flags", 0);
        // A missing key gives null packages, which the scan task treats as an empty list.
        packages = bundle.getStringArrayList("packages");
        telemetryMetadata = bundle.getString("telemetry_metadata");
        isDebug = bundle.getBoolean("is_debug", false);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("request_id", requestId);
        bundle.putInt("scan_type", scanType);
        bundle.putInt("scan_flags", scanFlags);
        bundle.putStringArrayList("packages", packages);
        bundle.putString("telemetry_metadata", telemetryMetadata);
        bundle.putBoolean("is_debug", isDebug);
        return bundle;
    }
}
