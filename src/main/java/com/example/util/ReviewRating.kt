/*
 * Only AGAIN falls below 3; HARD still counts as a pass.
 */
package com.example.util

/**
 * The four review answers with their SM-2 recall quality (0-5); below 3 counts as a lapse.
 */
enum class ReviewRating(val quality: Int) {
    AGAIN(0),
    HARD(3),
    GOOD(4),
    EASY(5)
}
