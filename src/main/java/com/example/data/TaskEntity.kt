/*
 * Holds one task with its urgency, completion state and an optional due time.
 */
package com.example.data

/**
 * dueTimestamp defaults to null, and createdTimestamp defaults to the epoch millis at
 * construction.
 */
data class TaskEntity(
    val id: Long = 0,
    val title: String,
    val details: String = "",
    val locationTag: String = "Ward",
    val urgency: String = "ROUTINE",
    val isCompleted: Boolean = false,
    val createdTimestamp: Long = System.currentTimeMillis(),
    val dueTimestamp: Long? = null,
    val reminderSet: Boolean = false
)
