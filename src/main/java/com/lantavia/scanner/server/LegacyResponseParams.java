/*
 * Bundle form of one legacy-engine verdict for a request. toBundle writes the request id and the
 * serialized ResultInfo under the same keys the Bundle constructor reads, so the two must stay in
 * step.
 */
package com.lantavia.scanner.server;

import android.os.Bundle;

import com.lantavia.scanner.ResultInfo;

/**
 * One legacy-engine result handed back to the Falx scan that asked for it.
 */
public class LegacyResponseParams {
    public int requestId;
    public ResultInfo result;

    public LegacyResponseParams(int requestId, ResultInfo result) {
        this.requestId = requestId;
        this.result = result;
    }

    public LegacyResponseParams(Bundle bundle) {
        bundle.setClassLoader(ResultInfo.class.getClassLoader());
        // A bundle without the id gives -1, which no request carries, since ScanClient hands out
        // ids from 1.
        requestId = bundle.getInt("request_id", -1);
        result = (ResultInfo) bundle.getSerializable("result");
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("request_id", requestId);
        bundle.putSerializable("result", result);
        return bundle;
    }
}
