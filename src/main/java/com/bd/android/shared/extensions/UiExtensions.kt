package com.bd.android.shared.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View

object UiExtensions {
    /**
     * Sets a debounced click listener on a View to prevent accidental rapid multiple clicks.
     *
     * This extension function wraps the provided click action with a [DebouncedOnClickListener]
     * to ensure that the action is only executed if a specified debounce duration has passed
     * since the last click.
     *
     * ### Usage Example:
     * ```
     * myButton.onClick {
     *     // This code will not execute again if 'myButton' is clicked
     *     // again within 300 milliseconds (default debounce duration).
     * }
     *
     * // To customize the debounce duration (e.g., 500 milliseconds):
     * anotherButton.onClick(debounceDuration = 500) {
     *     // This code will only execute if 'anotherButton' is clicked
     *     // again after 500 milliseconds.
     * }
     * ```
     *
     * @param debounceDuration The minimum time (in milliseconds) that must pass between
     *   successive clicks for the [action] to be executed. Defaults to 300 milliseconds.
     * @param action The lambda function to be executed when the view is clicked.
     * The [View] instance that was clicked is passed as an argument to this lambda.
     */
    fun View.onClick(debounceDuration: Long = 300, action: (View) -> Unit) {
        // Each call creates a listener with its own lastClickTime and replaces any listener
        // already on the view.
        setOnClickListener(DebouncedOnClickListener(debounceDuration, action))
    }

    /**
     * A custom [View.OnClickListener] that implements debouncing to prevent multiple
     * rapid clicks from triggering the action more than once within a specified duration.
     *
     * @param debounceDuration The minimum time (in milliseconds) that must have passed
     *   since the last successful click for a new click to be processed.
     * @param clickAction The lambda representing the action to perform when a valid click occurs.
     */
    private class DebouncedOnClickListener(
        private val debounceDuration: Long,
        private val clickAction: (View) -> Unit,
    ) : View.OnClickListener {
        /**
         * Starting at 0 lets the first click through, because elapsedRealtime counts from boot and
         * is far past any usual debounce.
         */
        private var lastClickTime: Long = 0

        override fun onClick(view: View) {
            // elapsedRealtime is monotonic, so changes to the wall clock cannot block or release
            // clicks.
            val currentTime: Long = SystemClock.elapsedRealtime()
            // Dropped clicks leave lastClickTime alone, so the window runs from the last accepted
            // click. For example, with 300 and an accepted click at 1000, a click at 1250 is
            // ignored and one at 1300 runs.
            if (currentTime - lastClickTime >= debounceDuration) {
                lastClickTime = currentTime
                clickAction(view)
            }
        }
    }

    /**
     * Converts a [Drawable] to a [Bitmap].
     *
     * If the drawable is already a [BitmapDrawable], it simply returns its internal bitmap.
     * Otherwise, it creates a new [Bitmap] with the drawable's intrinsic dimensions
     * and draws the drawable onto a [android.graphics.Canvas] associated with that bitmap.
     *
     * @return The [Bitmap] representation of this [Drawable].
     */
    fun Drawable.toBitmap(): Bitmap {
        if (this is BitmapDrawable) {
            return this.bitmap
        }
        // This needs a positive intrinsic size. Drawables without one report -1, and createBitmap
        // throws when width or height is not above zero.
        val bitmap: Bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        // Bounds must be set before draw(); without them the drawable has nothing to draw into.
        setBounds(0, 0, canvas.width, canvas.height)
        draw(canvas)
        return bitmap
    }
}
