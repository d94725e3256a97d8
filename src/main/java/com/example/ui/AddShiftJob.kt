package com.example.ui

import android.app.Application
import com.example.data.ShiftEntity
import com.example.notifications.NotificationHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shift alarms are scheduled under the shift's row id plus this offset, which keeps them apart from
 * task alarm ids, which use the raw row id, while those stay below 10000.
 */
internal const val SHIFT_ALARM_ID_OFFSET = 10000

internal suspend fun MainViewModel.addShiftJob(
    type: String,
    department: String,
    startTimeMillis: Long,
    endTimeMillis: Long,
    notes: String,
    reminder: Boolean
) {
    val shift = ShiftEntity(
        shiftType = type,
        department = department,
        startTime = startTimeMillis,
        endTime = endTimeMillis,
        notes = notes,
        reminderEnabled = reminder
    )
    val insertedId = dao.insertShift(shift)

    if (reminder && startTimeMillis > System.currentTimeMillis()) {
        // Remind 30 minutes before the shift starts
        val alertTime = startTimeMillis - (30 * 60 * 1000)
        // A shift starting within 30 minutes gets no reminder, because its alert time has already
        // passed.
        if (alertTime > System.currentTimeMillis()) {
            NotificationHelper.scheduleAlarm(
                getApplication<Application>(),
                insertedId.toInt() + SHIFT_ALARM_ID_OFFSET,
                "Shift Reminder: $type",
                "Starting soon in $department at ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(startTimeMillis))}",
                alertTime
            )
        }
    }
}
