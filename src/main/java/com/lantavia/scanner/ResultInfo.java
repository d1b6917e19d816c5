/*
 * Result record of one scanned package or file, filled by the scan task and carried between
 * processes by Java serialization. writeObject and readObject add the JSON metadata as text after
 * the default fields, so both methods must keep the same order.
 */
package com.lantavia.scanner;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of one scanned package or file. It travels serialized through result files and
 * bundles; the JSONObject, which is not Serializable, is written as its text.
 */
public class ResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sPackage;
    public String sPath;
    public String sThreatName;
    public String bundleId;
    public int result;
    /**
     * Transient, so default serialization skips it; writeObject appends it as a string, and a null
     * value is written as null.
     */
    public transient JSONObject metaInformation;
    public boolean snd;
    public boolean scanSplits;
    public boolean forceFinalDetection;

    public ResultInfo() {
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(metaInformation == null ? null : metaInformation.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String meta = (String) in.readObject();
        try {
            metaInformation = meta == null ? null : new JSONObject(meta);
        } catch (JSONException e) {
            // Text that does not parse as JSON gives null metadata instead of failing the whole
            // read.
            metaInformation = null;
        }
    }

    @Override
    public String toString() {
        return "ResultInfo{sPackage=" + sPackage + ", sPath=" + sPath + ", result=" + result
                + ", sThreatName=" + sThreatName + ", snd=" + snd + "}";
    }
}
