/*
 * Applies a review rating with SpacedRepetition.calculateNextReview, then saves the returned card
 * through dao.updateFlashcard.
 */
package com.example.ui

import com.example.data.FlashcardEntity
import com.example.util.ReviewRating
import com.example.util.SpacedRepetition

internal suspend fun MainViewModel.processFlashcardReviewJob(
    card: FlashcardEntity,
    rating: ReviewRating
) {
    val advanced = SpacedRepetition.calculateNextReview(card, rating)
    dao.updateFlashcard(advanced)
}
