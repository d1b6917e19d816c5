package com.bd.android.shared.config;

/**
 * Remote configuration values, read by key.
 */
public interface IConfigSource {

    long getLong(String key);
}
