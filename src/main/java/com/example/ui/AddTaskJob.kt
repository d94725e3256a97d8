/*
 * Saves a new task with trimmed text through dao. If a reminder is wanted and the due time is
 * still ahead, it schedules an alarm for exactly that time, keyed by the inserted row id.
 */
package com.example.ui

import android.app.Application
import com.example.data.TaskEntity
import com.example.notifications.NotificationHelper

internal suspend fun MainViewModel.addTaskJob(
    title: String,
    details: String,
    location: String,
    priority: String,
    dueDate: Long?,
    reminder: Boolean
) {
    // Location becomes "Ward" only when blank. The alarm text below uses the untrimmed title,
    // location and details.
    val task = TaskEntity(
        title = title.trim(),
        details = details.trim(),
        locationTag = location.ifBlank { "Ward" }.trim(),
        urgency = priority,
        dueTimestamp = dueDate,
        reminderSet = reminder
    )
    val insertedId = dao.insertTask(task)

    // A null or past due date still stores the task but schedules no alarm.
    if (reminder && dueDate != null && dueDate > System.currentTimeMillis()) {
        // The raw row id is the alarm id, while shift alarms add SHIFT_ALARM_ID_OFFSET.
        NotificationHelper.scheduleAlarm(
            getApplication<Application>(),
            insertedId.toInt(),
            "Task Due: $title",
            "Location: $location | Details: $details",
            dueDate
        )
    }
}
