package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * New cards are due immediately, because nextReviewTimestamp defaults to creation time and
 * getDueFlashcards selects any card with a timestamp at or before the current time.
 */
@Entity(tableName = "flashcards")
data class FlashcardEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val questionId: Long? = null, // Linked question, if any
    val topic: String, // e.g., "Aortic Dissection"
    val front: String, // Question side
    val back: String, // Answer side
    val explanation: String = "",
    
    // Spaced repetition parameters
    val repetitionCount: Int = 0,
    val intervalDays: Int = 1, // Next interval delay in days
    val easeFactor: Float = 2.5f,
    val lastReviewedTimestamp: Long = 0L,
    val nextReviewTimestamp: Long = System.currentTimeMillis(),
    val masteryLevel: String = "New"
)
