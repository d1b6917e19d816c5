package com.bd.android.shared;

/**
 * Thrown when a component is used before its initialize method has run.
 */
public class NotInitializedException extends RuntimeException {

    public NotInitializedException(String message) {
        super(message);
    }
}
