/*
 * Immutable log entry for one surgical procedure, with case details and notes.
 */
package com.example.data

/**
 * Only procedureName must be given; dateTimestamp defaults to the epoch millis at construction,
 * and complications defaults to None.
 */
data class SurgicalLogEntity(
    val id: Long = 0,
    val procedureName: String,
    val category: String = "General Surgery",
    val role: String = "Primary Surgeon",
    val dateTimestamp: Long = System.currentTimeMillis(),
    val attendingSurgeon: String = "",
    val patientInitials: String = "",
    val cptCode: String = "",
    val complications: String = "None",
    val operativeNotes: String = ""
)
