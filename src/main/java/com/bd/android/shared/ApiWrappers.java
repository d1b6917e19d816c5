/*
 * Static, stateless pass-throughs: each call does exactly one framework or library step on what
 * the caller hands in, so its result and any exception are that step's own. Several wrapped
 * members exist only from a given Android API level (NotificationChannel and the ColorSpace fields
 * from 26, RenderNode from 29), so callers must check the SDK level first.
 */
package com.bd.android.shared;

import android.app.NotificationChannel;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.RenderNode;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;

import dalvik.system.DelegateLastClassLoader;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Each method wraps one constructor, getter, setter or field store, with the receiver and
 * arguments passed in. The no-argument noOp methods have empty bodies and do nothing.
 */
public final class ApiWrappers {
    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static RenderNode newRenderNode(String name) {
        return new RenderNode(name);
    }

    public static Drawable getForeground(AppBarLayout appBarLayout) {
        return appBarLayout.getForeground();
    }

    /**
     * The loader looks in dexPath before asking parent, the reverse of the usual parent-first
     * order, so a class in the dex file wins over the parent's copy.
     */
    public static DelegateLastClassLoader newDelegateLastClassLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

    /**
     * Raw queue whose head is the least element by the comparator; a null comparator means natural
     * ordering.
     */
    public static PriorityQueue newPriorityQueue(Comparator comparator) {
        return new PriorityQueue(comparator);
    }

    public static void noOp() {
    }

    public static void setOutConfig(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }

    public static void setInPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void setKeyboardNavigationCluster(AppBarLayout appBarLayout, boolean cluster) {
        appBarLayout.setKeyboardNavigationCluster(cluster);
    }

    public static void noOp2() {
    }

    public static void setOutColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }

    public static void noOp3() {
    }
}
