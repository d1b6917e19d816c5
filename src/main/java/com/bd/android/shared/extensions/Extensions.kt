/*
 * Groups general-purpose extension helpers inside one object: null and collection checks, a map
 * lookup that throws, locale number and date formatting, rounding, span styling and Joda-Time UTC
 * calculations. The helpers share no state, and the UTC ones build on getTimeZoneOffset through
 * getUtcTime.
 */
package com.bd.android.shared.extensions

import android.net.Uri
import android.text.Spannable
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.text.style.URLSpan

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.NoSuchElementException

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone

object Extensions {

    fun <T: Any, R> T?.withNotNull(block: (T) -> R): R? {
        return this?.let(block)
    }

    fun <T> Collection<T>?.notEmpty(): Boolean {
        return !this.isNullOrEmpty()
    }
    fun <K, V> Map<K, V>.getOrThrow(key: K): V {
        val value = this[key]
        // A key mapped to null also throws here, since the lookup cannot tell it apart from a
        // missing key.
        if (value == null) {
            throw NoSuchElementException("Key $key not found in map")
        }
        return value
    }


    fun Int.toFormattedString(): String = NumberFormat.getInstance().format(this)

    fun Long.toFormattedString(): String = NumberFormat.getInstance().format(this)

    fun Date.toFormattedString(): String = SimpleDateFormat.getDateInstance().format(this)

    fun String.toUri(): Uri = Uri.parse(this)

    fun <T> T.applyIf(condition: Boolean, block: T.() -> Unit): T {
        if (condition) {
            block()
        }
        return this
    }

    fun Double.round(decimals: Int): Double {
        var multiplier = 1.0
        // Example: round(2) gives multiplier 100, so 3.14159 becomes 314.159, rounds to 314, and
        // divides back to 3.14.
        repeat(decimals) { multiplier *= 10 }
        return kotlin.math.round(this * multiplier) / multiplier
    }

    /**
     * Adds an UnderlineSpan subclass that turns underlining off over each URLSpan's range, and
     * leaves the URL spans themselves in place.
     */
    fun Spannable.removeAllUrlSpanUnderline() {
        getSpans(0, length, URLSpan::class.java).forEach { span ->
            setSpan(object: UnderlineSpan() {
                override fun updateDrawState(tp: TextPaint) {
                    tp.isUnderlineText = false
                }
            }, getSpanStart(span), getSpanEnd(span), 0)
        }
    }

    private val UTC: DateTimeZone get() = DateTimeZone.UTC
    /**
     * Ignores the receiver's value: it takes the current UTC instant and adds the default zone's
     * current offset in milliseconds.
     */
    fun DateTime.getUtcTime(): DateTime = DateTime.now(UTC).plusMillis(getTimeZoneOffset())
    fun DateTime.getUtcMidnightTime(): DateTime = getUtcTime().withTimeAtStartOfDay()
    fun DateTime.getUtcStartOfWeekTime(): DateTime =
        getUtcMidnightTime().withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay()

    fun DateTime.getTimeZoneOffset(): Int = DateTimeZone.getDefault().getOffset(DateTime.now().millis)

    fun String.toSafeInt(fallback: Int = 0): Int = try {
        toInt()
    } catch (e: NumberFormatException) {
        fallback
    }

    /**
     * Replaces all items in this list with all the contents of the newList.
     *
     * @param newList The new list to replace the existing contents with.
     */
    fun <T> MutableList<T>.addNew(newList: List<T>) {
        // Clearing first means that passing this same list as newList leaves it empty.
        clear()
        addAll(newList)
    }

}
