/*
 * Holds one Toast and forwards view, duration and show calls to it; makeText fills in the text,
 * while the public constructor starts an empty Toast that needs setView before show.
 */
package com.bd.android.shared.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Wraps a Toast.
 */
public class BDToast {

    private final Toast mToast;

    public BDToast(Context context) {
        this(new Toast(context));
    }

    private BDToast(Toast toast) {
        mToast = toast;
    }

    public static BDToast makeText(Context context, CharSequence text, int duration) {
        return new BDToast(Toast.makeText(context, text, duration));
    }

    public void setView(View view) {
        mToast.setView(view);
    }

    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }

    public void show() {
        mToast.show();
    }
}
