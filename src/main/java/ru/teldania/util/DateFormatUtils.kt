/*
 * Formats and parses dates and durations for the server and for display. The server pair shares
 * one pattern in Locale.ENGLISH and the default time zone, so toServerFormat output parses back
 * with toDateFromServerFormat.
 */
package ru.teldania.util

import android.content.Context

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import ru.teldania.R

fun Calendar.toServerFormat(): String {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    return format.format(this.time)
}

@Throws(ParseException::class)
fun String.toDateFromServerFormat(): Date {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    return format.parse(this)
}

/**
 * Hours are not capped at 24, and leftover milliseconds are dropped, so 3,725,999 gives 01:02:05.
 */
fun getFormatedTime(milliseconds: Long): String {
    val buf = StringBuilder()
    val hours: Int = (milliseconds / (1000 * 60 * 60)).toInt()
    // The Long multipliers keep hours times 3,600,000 from overflowing Int.
    val minutes: Int = ((milliseconds - hours * 1000L * 60 * 60) / (1000 * 60)).toInt()
    val seconds: Int = ((milliseconds - hours * 1000L * 60 * 60 - minutes * 1000L * 60) / 1000).toInt()

    buf.append(String.format(Locale.ENGLISH, "%02d", hours))
            .append(":")
            .append(String.format(Locale.ENGLISH, "%02d", minutes))
            .append(":")
            .append(String.format(Locale.ENGLISH, "%02d", seconds))

    return buf.toString()
}

/**
 * Calendar.MONTH is zero-based, so R.array.months must list twelve months starting with January.
 */
fun Calendar.toUserFriendlyFormat(context: Context): String =
        get(Calendar.DAY_OF_MONTH).toString() +
                " " +
                context.resources.getStringArray(R.array.months)[get(Calendar.MONTH)] +
                ", " +
                String.format(Locale.ENGLISH, "%02d", get(Calendar.HOUR_OF_DAY)) +
                ":" +
                String.format(Locale.ENGLISH, "%02d", get(Calendar.MINUTE))


/**
 * Month abbreviations follow the default locale, because no Locale is given.
 */
fun Calendar.toDeliveryTimeFormat(yearSymbol: String): String {
    val formatDate = SimpleDateFormat("dd MMM yyyy")
    val formatTime = SimpleDateFormat("HH:mm")
    return formatDate.format(time) + " " + yearSymbol + "., " + formatTime.format(time)
}
