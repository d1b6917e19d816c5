package com.bd.android.shared.extensions

import java.text.DecimalFormat
import java.util.Locale

import kotlin.Pair

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Any element getString cannot read throws JSONException to the caller; a null receiver gives an
 * empty list.
 */
@Throws(JSONException::class)
fun JSONArray?.toStringList(): List<String> {
    if (this == null) return emptyList()

    val stringList: MutableList<String> = mutableListOf()

    for (i in 0 until this.length()) {
        stringList.add(this.getString(i))
    }

    return stringList
}

/**
 * Groups by thousands with the default locale's symbols, e.g. 1234567 becomes "1,234,567" where
 * the separator is a comma.
 */
fun Long.getStringWithSeparators(): String = DecimalFormat("#,###").format(this)

inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

/**
 * 3.14159.round(2) scales to 314.159, rounds to 314, then gives 3.14. Ties go to the even
 * neighbour, so 0.125.round(2) is 0.12. Zero or negative decimals round to a whole number.
 */
fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return kotlin.math.round(this * multiplier) / multiplier
}

fun List<String>?.toJSONArray(): JSONArray {
    val jsonArray = JSONArray()

    this?.forEach {
        jsonArray.put(it)
    }

    return jsonArray
}

/**
 * Reading stops at the first element that fails, keeping only the elements read before it.
 */
fun JSONArray?.toListOfStrings(): MutableList<String> {
    return mutableListOf<String>().apply {
        try {
            this@toListOfStrings?.let { jsonArray ->
                for (i in 0 until jsonArray.length()) {
                    add(jsonArray.getString(i))
                }
            }
        } catch (e: JSONException) {
        }
    }
}

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

/**
 * Checks if the otherString is not the same as the receiver (this) string.
 *
 * @param otherString The string to compare with the receiver string.
 * @param allowNullOrEmpty If false, the function will return false if the receiver string is null or empty.
 *
 * @return `true` if the otherString is different from the receiver string and meets the allowNullOrEmpty condition, `false` otherwise.
 */
fun String?.isNotTheSame(otherString: String, allowNullOrEmpty: Boolean = false): Boolean =
    if (allowNullOrEmpty) otherString != this else !this.isNullOrEmpty() && otherString != this

/**
 * Check if two lists are equal element-wise.
 *
 * @param newList The list to compare with the current list.
 * @return True if both lists have the same size and each corresponding element is equal; otherwise, false.
 */
fun List<*>.areEqual(newList: List<*>): Boolean {
    // The size check is needed because zip stops at the shorter list.
    return size == newList.size && zip(newList).all { (first, second) -> first == second }
}

/**
 * The current list is compared to the new list using the areEqual function, and the result is negated.
 *
 * @param newList The list to compare with the current list.
 * @return True if the two lists are not equal element-wise; otherwise, false.
 */
fun List<*>.areNotEqual(newList: List<*>) = !this.areEqual(newList)

/**
 * Null only when the key is absent, so a missing key can be told apart from a present one.
 */
fun JSONObject.optStringIfExists(key: String) = if (has(key)) optString(key) else null

fun JSONObject.optLongIfExists(key: String) = if (has(key)) optLong(key) else null

fun JSONObject.optIntIfExists(key: String) = if (has(key)) optInt(key) else null

/**
 * Malformed input yields an empty object, the same result as parsing "{}".
 */
fun String.toSafeJSONObject(): JSONObject = try {
    JSONObject(this)
} catch (e: JSONException) {
    JSONObject()
}

fun String.toSafeJSONArray(): JSONArray = try {
    JSONArray(this)
} catch (e: JSONException) {
    JSONArray()
}

/**
 * A locale with no country yields a trailing hyphen, e.g. "en-".
 */
fun Locale.getFullLanguage(): String {
    return "$language-$country"
}

/**
 * Only text is searched; the receiver is not used. Returns the earliest delimiter position, or
 * (text.length, "") if none is found. On equal positions the earlier-listed delimiter wins, e.g.
 * "a,b;c" with [";", ","] gives (1, ",").
 */
fun String.firsIndexOfBetween(text: String, delimiters: List<String>): Pair<Int, String> {
    var cutIndex = text.length
    var separator = ""
    delimiters.forEach { delimiter ->
        text.indexOf(delimiter).takeIf { it != -1 && it < cutIndex }?.let {
            cutIndex = it
            separator = delimiter
        }
    }
    return cutIndex to separator
}
