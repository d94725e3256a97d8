/*
 * Holds one shift's type, department, start and end times, and reminder flag.
 */
package com.example.data

data class ShiftEntity(
    val id: Long = 0,
    val shiftType: String,
    val department: String,
    val startTime: Long,
    val endTime: Long,
    val notes: String = "",
    val reminderEnabled: Boolean = true
)
