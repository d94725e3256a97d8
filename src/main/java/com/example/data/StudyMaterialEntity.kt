/*
 * Holds one study text and its progress fields; dateAdded defaults to the current epoch millis
 * when the object is constructed.
 */
package com.example.data

data class StudyMaterialEntity(
    val id: Long = 0,
    val title: String,
    val content: String,
    val category: String = "General Surgery",
    val dateAdded: Long = System.currentTimeMillis(),
    val questionCount: Int = 0,
    val processedChars: Int = 0,
    val isCoverageComplete: Boolean = false
)
