/*
 * Adds date comparisons to Message. calendar() turns normalizedDate into a Calendar, and isDayPast
 * and isTwoHoursPast compare two messages after returning false for any blank date.
 */
@file:JvmName("MessageKt")

package com.gallevia.smsbackup.models

import java.util.Calendar

fun Message.calendar(): Calendar {
    val calendar = Calendar.getInstance()

    // A null date falls back to epoch 0, and a non-numeric string makes toLong throw.
    val time = normalizedDate()?.toLong() ?: 0L
    calendar.timeInMillis = time

    return calendar
}

fun Message.isDayPast(otherMessage: Message): Boolean {
    if (normalizedDate().isNullOrBlank()
        || otherMessage.normalizedDate().isNullOrBlank()) {
        return false
    }

    val firstMsgCalendar: Calendar = calendar()
    val secondMsgCalendar: Calendar = otherMessage.calendar()

    // Years are compared first because DAY_OF_YEAR restarts each January; day 1 of next year must
    // beat day 365.
    if (firstMsgCalendar[Calendar.YEAR] < secondMsgCalendar[Calendar.YEAR]) {
        return false
    } else if (firstMsgCalendar[Calendar.YEAR] > secondMsgCalendar[Calendar.YEAR]) {
        return true
    }

    return calendar()[Calendar.DAY_OF_YEAR] > otherMessage.calendar()[Calendar.DAY_OF_YEAR]

}

fun Message.isTwoHoursPast(otherMessage: Message): Boolean {
    if (normalizedDate().isNullOrBlank()
        || otherMessage.normalizedDate().isNullOrBlank()) {
        return false
    }

    val firstMsgCalendar = calendar()
    val secondMsgCalendar = otherMessage.calendar()

    // The threshold is 7,200,000 ms and is direction-sensitive: if this message is older, the
    // difference is negative and the result is false.
    return firstMsgCalendar.timeInMillis - secondMsgCalendar.timeInMillis > 2 * 3600 * 1000
}
