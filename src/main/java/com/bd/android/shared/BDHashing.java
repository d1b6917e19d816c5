package com.bd.android.shared;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class BDHashing {

    private static final String TAG = "BDHashing";

    private BDHashing() {
    }

    /**
     * Hex digest of the UTF-8 bytes of input, lower case unless upperCase is set. Null for a null
     * input or an unknown algorithm.
     */
    public static String make_hash(String algorithm, String input, boolean upperCase) {
        if (input == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            String hex = toHex(md.digest(input.getBytes(StandardCharsets.UTF_8)));
            return upperCase ? hex.toUpperCase(Locale.ENGLISH) : hex;
        } catch (NoSuchAlgorithmException e) {
            BDUtils.logDebugError(TAG, "make_hash: " + e);
            return null;
        }
    }

    public static String doMd5(String input) {
        return make_hash("MD5", input, false);
    }

    /**
     * MD5 of the file's content in lower-case hex; an empty string when the file can't be read.
     */
    public static String file_md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            BDUtils.logDebugError(TAG, "file_md5(" + path + "): " + e);
            return "";
        }
    }

    /**
     * A stable int for a string (the same on every run), e.g. a request code.
     */
    public static int hash_String(String input) {
        return input == null ? 0 : input.hashCode();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ENGLISH, "%02x", b));
        }
        return sb.toString();
    }
}
