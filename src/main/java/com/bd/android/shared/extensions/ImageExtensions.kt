package com.bd.android.shared.extensions

import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

// --- ImageView Extension Functions ---

/**
 * Loads an image from a URL into an [ImageView] and applies it as a circular avatar.
 * Uses Glide for image loading.
 *
 * @param url The URL of the image to load.
 * @param placeholderResId The drawable resource ID to show as a placeholder while loading.
 */
fun ImageView.loadCircularImageFromUrl(url: String, @DrawableRes placeholderResId: Int) {
    // Glide.with(this) ties the request to this view's lifecycle, and into(this) replaces any
    // earlier request on the same view.
    Glide.with(this)
        .load(url)
        .placeholder(placeholderResId)
        .apply(RequestOptions.circleCropTransform()) // Apply circle transformation directly
        .into(this)
}

/**
 * Loads an image from a URL into an [ImageView].
 * Handles placeholders and optional color filtering.
 *
 * @param url The URL of the image to load.
 * @param placeholderResId The drawable resource ID to show as a placeholder and on error.
 * @param placeholderTintResId Optional color resource ID to apply as a color filter to the ImageView.
 */
fun ImageView.loadImageFromUrl(
    url: String,
    @DrawableRes placeholderResId: Int,
    @ColorRes placeholderTintResId: Int = -1
) {
    // The request is built first and finished after the tint step, so the error drawable can be
    // attached before into() starts the load.
    val glideRequest = Glide.with(this)
        .load(url)
        .placeholder(placeholderResId)

    // Load the original drawable to be used as an error placeholder before applying color filter.
    val errorDrawable = ContextCompat.getDrawable(context, placeholderResId)

    // -1 means "no tint". The filter is set on the ImageView, not on the placeholder, so it also
    // tints the loaded image and stays until cleared.
    if (placeholderTintResId != -1) {
        // Apply color filter to the ImageView itself, which will tint the placeholder.
        // This alters the ImageView's internal paint.
        setColorFilter(ContextCompat.getColor(context, placeholderTintResId))
    } else {
        // Clear color filter if no tint is specified.
        clearColorFilter()
    }

    // The error drawable is only set here, so errorDrawable must be resolved before into() is
    // called.
    glideRequest
        .error(errorDrawable)
        .into(this)
}

/**
 * Clears any displayed drawable from the ImageView.
 */
fun ImageView.clear() {
    setImageDrawable(null)
}

/**
 * Sets a color filter to the ImageView using a ColorRes.
 *
 * @param colorResId The color resource ID to apply as a filter.
 */
fun ImageView.setImageColor(@ColorRes colorResId: Int) {
    // The filter stays on the view until cleared, whatever image is set later.
    setColorFilter(ContextCompat.getColor(context, colorResId))
}
