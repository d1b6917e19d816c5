package com.bd.android.shared.extensions

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

private const val TAG = "ViewExtensions"

/**
 * Sets color to all drawables of a TextView.
 *
 * This extension function retrieves all compound drawables (left, top, end/right, bottom)
 * associated with this [TextView] and applies a color filter in [PorterDuff.Mode.SRC_IN] mode
 * to each of them using the specified [colorResId].
 *
 * @param colorResId The resource ID of the color to be applied (e.g., [R.color.white]).
 */
fun TextView.setDrawablesColor(@ColorRes colorResId: Int) {
    // compoundDrawables is left, top, right, bottom; empty slots are null and are skipped.
    for (drawable: Drawable? in this.compoundDrawables) {
        drawable?.setColorFilter(ContextCompat.getColor(context, colorResId), PorterDuff.Mode.SRC_IN)
    }
}

/**
 * Extension function to inflate a layout resource for a [ViewHolder] using the receiver [ViewGroup]'s context.
 *
 * This function simplifies the inflation process by automatically using the [ViewGroup]'s context
 * and using the [ViewGroup] for layout parameters without attaching the inflated view to it.
 *
 * Example usage in a RecyclerView Adapter:
 * ```kotlin
 * override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
 * val view = parent.getViewForViewHolder(R.layout.item_list_layout)
 * return MyViewHolder(view)
 * }
 * ```
 *
 * @param layoutId The resource ID of the layout to inflate (e.g., `R.layout.my_custom_item`).
 * @return The inflated [View], ready to be used by a [ViewHolder]. It is not attached to the parent [ViewGroup] automatically.
 */
fun ViewGroup.getViewForViewHolder(@LayoutRes layoutId: Int): View {
    // The parent supplies LayoutParams only; with attachToRoot false, attaching is left to the
    // caller, such as a RecyclerView.
    return LayoutInflater.from(this.context).inflate(layoutId, this, false)
}

/**
 * Ensures a [View] is visible.
 * If the view's visibility is not already [View.VISIBLE], this function sets it to [View.VISIBLE].
 * It safely handles null [View] instances.
 */
fun View?.visible() {
    // isVisible is false for both INVISIBLE and GONE, so both become VISIBLE. A null receiver
    // yields null, which is not false, so nothing happens.
    if (this?.isVisible == false) {
        this.visibility = View.VISIBLE
    }
}

/**
 * Sets a [View] to [View.GONE].
 * If the view's visibility is not already [View.GONE], this function sets it to [View.GONE].
 * It safely handles null [View] instances.
 */
fun View?.gone() {
    // isGone is false for both VISIBLE and INVISIBLE, so both become GONE. A null receiver yields
    // null, which is not false, so nothing happens.
    if (this?.isGone == false) {
        this.visibility = View.GONE
    }
}

/**
 * Ensures a [View] is set to [View.INVISIBLE].
 * If the view's visibility is not already [View.INVISIBLE], this function sets it to [View.INVISIBLE].
 * It safely handles null [View] instances.
 */
fun View?.invisible() {
    // It's good practice to check the current visibility to avoid unnecessary actions,
    // especially if setting visibility triggers re-layout or invalidation.
    if (this?.isInvisible == false) {
        // This runs for VISIBLE and GONE views, so a GONE view becomes INVISIBLE and takes layout
        // space again.
        this.visibility = View.INVISIBLE
    }
}

/**
 * Sets the visibility of a [View] to either [View.VISIBLE] or [View.GONE] based on a Boolean condition.
 * This extension is null-safe.
 *
 * @param condition If `true`, the view will be set to [View.VISIBLE]; otherwise, it will be set to [View.GONE].
 */
fun View?.visibleIf(condition: Boolean) {
    if (condition) {
        visible()
    } else {
        gone()
    }
}

/**
 * Sets a drawable resource to an [ImageView] only if the provided [imageResId] is not -1.
 *
 * This is useful for safely setting images that might not always be present, preventing errors
 * when a resource ID is uninitialized or invalid.
 *
 * @param imageResId The resource ID of the drawable to set. If this is -1, the current image
 * (or lack thereof) of the [ImageView] will not be changed.
 */
fun ImageView.setSafeImageResource(@DrawableRes imageResId: Int) {
    // Only -1 is skipped; any other value, including 0, goes to setImageResource.
    if (imageResId != -1) {
        setImageResource(imageResId)
    }
}

/**
 * Sets a color filter to an [ImageView] only if the provided [colorResId] is not -1.
 *
 * This is useful for safely setting image tints that might not always be present, preventing errors
 * when a resource ID is uninitialized or invalid.
 *
 * @param colorResId The resource ID of the color to set. If this is -1, the current image
 * (or lack thereof) of the [ImageView] will not be changed.
 */
fun ImageView.setIconColor(@ColorRes colorResId: Int) {
    // With -1 any filter set earlier stays in place.
    if (colorResId != -1) {
        setColorFilter(ContextCompat.getColor(context, colorResId))
    }
}

/**
 * Get the appropriate string for a given quantity.
 *
 * Example usage:
 * ```
 * getQuantityString(R.plurals.cores, 4)
 * ```
 *
 * @param resId The resource identifier of the string to get.
 * @param quantity The number used to get the string for the current language's plural rules.
 * @return The string required for the number specified on the current language's plural rules.
 */
fun Fragment.getQuantityString(@PluralsRes resId: Int, quantity: Int): String {
    // No format arguments are passed, so a placeholder such as %d in the plural text is returned
    // unformatted.
    return resources.getQuantityString(resId, quantity)
}

/**
 * Get the appropriate string for a specific numeric value.
 *
 * Example usage:
 * ```
 * getQuantityStringWithValue(R.plurals.cores, 4) // returns "4 cores"
 * ```
 *
 * @param resId The resource identifier of the string to get.
 * @param quantity The number used to get the string for the current language's plural rules.
 * @return The string required for the number specified on the current language's plural rules.
 */
fun Fragment.getQuantityStringWithValue(@PluralsRes resId: Int, quantity: Int): String {
    // quantity is passed twice: first to pick the plural form, then as the format argument. For
    // example, 4 selects "other" and %d becomes "4".
    return resources.getQuantityString(resId, quantity, quantity)
}

/**
 * Get the appropriate string for a specific numeric value.
 *
 * Example usage:
 * ```
 * getQuantityStringWithValue(R.plurals.cores, 4) // returns "4 cores"
 * ```
 *
 * @param resId The resource identifier of the string to get.
 * @param quantity The number used to get the string for the current language's plural rules.
 * @return The string required for the number specified on the current language's plural rules.
 */
fun Context.getQuantityStringWithValue(@PluralsRes resId: Int, quantity: Int): String {
    // Same as the Fragment version: quantity both picks the form and fills the format argument.
    return resources.getQuantityString(resId, quantity, quantity)
}

/**
 * Sets the text color of this [TextView] using a color resource ID that is not -1.
 *
 * This extension function ensures that the text color is only applied if a valid
 * color resource ID is provided.
 *
 * Example usage:
 * ```kotlin
 * textView.setTextColorByResId(R.color.my_text_color)
 * // or using a default that should be ignored
 * textView.setTextColorByResId(-1) // This call will not change the color.
 * ```
 *
 * @param colorResId The resource ID of the color to apply to this TextView.
 * If this value is -1, the text color will not be changed.
 */
fun TextView.setTextColorByResId(@ColorRes colorResId: Int) {
    // Only -1 is skipped; the current text color is kept in that case.
    if (colorResId != -1) {
        this.setTextColor(ContextCompat.getColor(context, colorResId))
    }
}

/**
 * Sets the text color of a list of [TextView] instances using this int value as the color.
 *
 * This extension function iterates through the provided list of [TextView]s and sets
 * the `this` Int as the text color for each one.
 *
 * Example usage:
 * ```kotlin
 * val textColor = 0x0297DA
 * val myTextViews = listOf(textView1, textView2, textView3)
 *
 * textColor.applyToTextViews(myTextViews)
 * ```
 *
 * @param views A [List] of [TextView] instances to which the text color will be applied.
 * Each [TextView] in this list will receive the `this` Int as its text color.
 */
fun Int.applyToTextViews(views: List<TextView>) {
    // The receiver is used as an ARGB color value, not a resource ID. An empty list changes
    // nothing.
    views.forEach { textView: TextView ->
        textView.setTextColor(this)
    }
}

/**
 * Safely sets the text of a [TextView] using a string resource ID that is not -1.
 *
 * This extension function prevents the application from crashing or displaying
 * unexpected behavior if an invalid string resource ID is passed.
 *
 * Example usage:
 * ```kotlin
 * // In a Kotlin file within your project
 * myTextView.setTextSafe(R.string.my_greeting)
 *
 * // To demonstrate the safe behavior, a -1 ID (which is not a valid resource)
 * // will not cause a crash and the text will not be set.
 * myTextView.setTextSafe(-1) // This call will do nothing.
 * ```
 *
 * @param stringResId The resource ID of the string to be set. If this is -1,
 * the text of the TextView will not be changed.
 */
fun TextView.setTextSafe(@StringRes stringResId: Int) {
    // Only -1 is skipped; the existing text stays.
    if (stringResId != -1) {
        setText(stringResId)
    }
}

/**
 * Sets the same [View.OnClickListener()] for a list of [View] instances within a Fragment.
 *
 * This extension function iterates through the provided list of views and assigns
 * the given click listener to each of them.
 *
 * Example usage:
 * ```kotlin
 * // In your Fragment:
 * val myButtons = listOf(binding.button1, binding.button2, binding.button3)
 *
 * // Define a single click listener.
 * private val commonClickListener = View.OnClickListener { view: View ->
 * // Handle the click, using a when statement to differentiate between views
 * when (view.id) {
 * R.id.button1 -> { /* Handle click for button1 */ }
 * R.id.button2 -> { /* Handle click for button2 */ }
 * R.id.button3 -> { /* Handle click for button3 */ }
 * }
 * }
 *
 * // Apply the listener to all views.
 * setClickListenerOnViews(commonClickListener, myButtons)
 * ```
 *
 * @param clickListener The [View.OnClickListener] to set on each view.
 * @param views A [List] of [View] instances that will receive the click listener.
 */
fun Fragment.setClickListenerOnViews(clickListener: View.OnClickListener, views: List<View>) {
    // Every view shares the same listener instance, so the listener must tell the views apart, for
    // example by view.id.
    views.forEach {
        it.setOnClickListener(clickListener)
    }
}

/**
 * Checks if the NestedScrollView is scrolled to the very top.
 *
 * This extension property returns `true` if the first child view's top edge
 * is aligned with the NestedScrollView's top edge. This means the content
 * hasn't been scrolled down at all.
 *
 * ### Usage Example:
 * ```kotlin
 * if (nestedScrollView.isAtTop) {
 * // The user has reached the top of the content.
 * // You might want to disable a custom 'pull-to-refresh' layout here.
 * } else {
 * // The user is not at the top.
 * // You might want to hide a 'scroll-to-top' button or similar UI.
 * }
 * ```
 */
val NestedScrollView.isAtTop: Boolean
    get() {
        // Get the first child view of the NestedScrollView.
        // It's important that there is at least one child.
        val contentChild: View = getChildAt(0)

        // Compare the scroll position against the top of the content.
        return scrollY == contentChild.top
    }

/**
 * Sets the same [View.OnClickListener] on every [View] in this list.
 *
 * @param clickListener The [View.OnClickListener] to set on each view.
 */
fun List<View>.setOnClickListener(clickListener: View.OnClickListener) {
    // One shared listener instance is set on every view; an empty list changes nothing.
    forEach {
        it.setOnClickListener(clickListener)
    }
}
