/*
 * Checks SM-2 scheduling in two ways. An end-to-end case reviews a due card as GOOD through
 * MainViewModel; the card gets a one-day interval and leaves the due list. Direct calls to
 * SpacedRepetition.calculateNextReview cover lapses, the ease-factor floor, the 1-day and 6-day
 * steps, interval growth and mastery labels.
 */
package com.example

import com.example.data.AppDatabase
import com.example.data.FlashcardEntity
import com.example.util.ReviewRating
import com.example.util.SpacedRepetition
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlashcardReviewTest {
    /**
     * One day in milliseconds: 24 x 3,600,000 = 86,400,000.
     */
    private val day = 24L * 3_600_000L

    @After
    fun tearDown() = resetProcessState()

    @Test
    fun goodReviewSchedulesTheCardADayAhead() {
        runBlocking {
            // The card was due a day ago, so it counts as due as soon as the view model loads.
            AppDatabase.getDatabase(app).appDao().insertFlashcard(
                FlashcardEntity(topic = "Trauma", front = "Q", back = "A", nextReviewTimestamp = System.currentTimeMillis() - day)
            )
        }
        val vm = newViewModel()
        // single() also asserts that this is the only due card.
        val card = vm.await(vm.dueFlashcards) { it.isNotEmpty() }.single()

        val before = System.currentTimeMillis()
        vm.processFlashcardReview(card, ReviewRating.GOOD)
        vm.await(vm.dueFlashcards) { it.isEmpty() }
        val reviewed = vm.await(vm.allFlashcards) { it.isNotEmpty() }.single()
        // A first GOOD review gives repetition 1 and an interval of 1 day.
        assertEquals(listOf(1, 1), listOf(reviewed.repetitionCount, reviewed.intervalDays))
        assertTrue(reviewed.lastReviewedTimestamp >= before)
        // The next review is exactly one interval after the review time, with no rounding to a day
        // boundary.
        assertEquals(reviewed.lastReviewedTimestamp + day, reviewed.nextReviewTimestamp)
        assertEquals("Learning", reviewed.masteryLevel)
    }

    @Test
    fun sm2Rules() {
        // A card well into its streak: interval 15 days, ease factor 2.5.
        val card = FlashcardEntity(topic = "T", front = "Q", back = "A", repetitionCount = 3, intervalDays = 15, easeFactor = 2.5f)

        // A lapse restarts the streak at one day and lowers the ease factor, never below 1.3.
        val lapsed = SpacedRepetition.calculateNextReview(card, ReviewRating.AGAIN)
        assertEquals(listOf(0, 1), listOf(lapsed.repetitionCount, lapsed.intervalDays))
        assertTrue(lapsed.easeFactor < 2.5f)
        // Lowering 1.4 by the lapse penalty would go below 1.3, so the result is clamped to 1.3.
        assertEquals(1.3f, SpacedRepetition.calculateNextReview(card.copy(easeFactor = 1.4f), ReviewRating.AGAIN).easeFactor)

        // The second good review gives 6 days; later ones multiply the interval by the ease factor.
        val second = SpacedRepetition.calculateNextReview(card.copy(repetitionCount = 1, intervalDays = 1), ReviewRating.GOOD)
        assertEquals(listOf(2, 6), listOf(second.repetitionCount, second.intervalDays))
        val third = SpacedRepetition.calculateNextReview(second, ReviewRating.GOOD)
        // Quality 4 leaves the ease factor at 2.5, so the third interval is 6 x 2.5 = 15.
        assertEquals(15, third.intervalDays)

        // EASY raises the ease factor and stretches the interval by 1.3: round(6 x 2.6) = 16, x 1.3 = 21.
        val easy = SpacedRepetition.calculateNextReview(second, ReviewRating.EASY)
        assertEquals(21, easy.intervalDays)

        // Mastery follows the interval.
        assertEquals(listOf("Learning", "Reviewing", "Mastered"), listOf(second, third, easy).map { it.masteryLevel })
    }
}
