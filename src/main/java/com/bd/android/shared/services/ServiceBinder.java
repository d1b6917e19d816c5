package com.bd.android.shared.services;

import android.os.Binder;

/**
 * Local binder that hands the bound service to clients in the same process.
 */
public class ServiceBinder<T> extends Binder {

    private T mService;

    public void onBind(T service) {
        mService = service;
    }

    public T getService() {
        return mService;
    }
}
