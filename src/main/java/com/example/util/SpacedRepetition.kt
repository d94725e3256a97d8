/*
 * Schedules a flashcard's next review from a rating using SM-2 style ease and interval updates. It
 * returns a copy of the card with the new counts, timestamps and mastery label, leaving the input
 * card unchanged.
 */
package com.example.util

import com.example.data.FlashcardEntity
import kotlin.math.roundToInt

object SpacedRepetition {

    fun calculateNextReview(card: FlashcardEntity, rating: ReviewRating): FlashcardEntity {
        val q = rating.quality
        var repetitions = card.repetitionCount
        var intervalDays = card.intervalDays
        var easeFactor = card.easeFactor

        // Standard SM-2 Algorithm calculation
        easeFactor = easeFactor + (0.1f - (5 - q) * (0.08f + (5 - q) * 0.02f))
        if (easeFactor < 1.3f) {
            easeFactor = 1.3f
        }

        // Quality below 3 resets the streak and sets the interval back to one day.
        if (q < 3) {
            repetitions = 0
            intervalDays = 1
        } else {
            repetitions += 1
            if (repetitions == 1) {
                intervalDays = 1
            } else if (repetitions == 2) {
                intervalDays = 6
            } else {
                // For example, a 6-day interval with ease 2.5 becomes 15 days.
                intervalDays = Math.max(1, (intervalDays * easeFactor).roundToInt())
            }
        }

        // Easy rating stretches the interval by a 1.3x multiplier
        if (rating == ReviewRating.EASY) {
            // For example, 6 becomes 8, since 7.8 rounds up; a 1-day interval stays 1, since 1.3
            // rounds down.
            intervalDays = Math.max(intervalDays, (intervalDays * 1.3f).roundToInt())
        }

        val currentTime = System.currentTimeMillis()
        // Long arithmetic keeps the day-to-milliseconds product from overflowing Int.
        val nextReviewTime = currentTime + (intervalDays.toLong() * 24L * 60L * 60L * 1000L)

        // Labels depend only on the new interval: 21 days or more, 7 to 20 days, or under 7 days.
        val masteryLevel = when {
            intervalDays >= 21 -> "Mastered"
            intervalDays >= 7 -> "Reviewing"
            else -> "Learning"
        }

        return card.copy(
            repetitionCount = repetitions,
            intervalDays = intervalDays,
            easeFactor = easeFactor,
            lastReviewedTimestamp = currentTime,
            nextReviewTimestamp = nextReviewTime,
            masteryLevel = masteryLevel
        )
    }
}
