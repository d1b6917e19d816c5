/*
 * Derives date pieces from a Calendar: a weekday letter or full name, the 1-based month, and a
 * zero-padded month and day.
 */
package com.bd.android.shared.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun Calendar.getDayOfWeekLetter(): String {
    return SimpleDateFormat("EEEEE", Locale.getDefault()).format(time).take(1)
}

fun Calendar.getFullDayName(): String = getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).orEmpty()

/**
 * Calendar.MONTH counts from 0, so January gives 1 and getTwoDigitsMonth yields "01".
 */
fun Calendar.getMonth(): Int = get(Calendar.MONTH) + 1

fun Calendar.getTwoDigitsMonth(): String =
    getMonth().let { if (it < 10) "0$it" else it.toString() }

fun Calendar.getTwoDigitsDay(): String =
    get(Calendar.DAY_OF_MONTH).let { if (it < 10) "0$it" else it.toString() }
