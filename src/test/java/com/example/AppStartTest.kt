/*
 * Starts MainActivity under Robolectric and checks two things. First launch seeds demo rows into
 * all seven tables exactly once. PreciousResidentsTheme gives different primary and background
 * colors for dark and light. launch waits for the seed flag in AppPreferencesManager, so every
 * count is read only after seeding has finished.
 */
package com.example

import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import com.example.data.AppDatabase
import com.example.data.AppPreferencesManager
import com.example.ui.theme.LightCanvasBackground
import com.example.ui.theme.PreciousResidentsTheme
import com.example.ui.theme.SlateNavyDark
import com.example.ui.theme.SurgicalTealLight
import com.example.ui.theme.SurgicalTealPrimary
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After
    fun tearDown() = resetProcessState()

    private fun launch(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The lambda yields null until isSeedDataLoaded is true, so launch returns only once the
        // flag is set.
        await { AppPreferencesManager(app).isSeedDataLoaded().takeIf { it } }
        return controller
    }

    /**
     * first() takes the current list from each DAO flow. The order is materials, MCQs, flashcards,
     * tasks, shifts, handovers, surgical logs, matching the expected list.
     */
    private fun counts(): List<Int> = runBlocking {
        val dao = AppDatabase.getDatabase(app).appDao()
        listOf(
            dao.getAllStudyMaterials().first().size, dao.getAllMcqQuestions().first().size,
            dao.getAllFlashcards().first().size, dao.getAllTasks().first().size, dao.getAllShifts().first().size,
            dao.getAllPatientHandovers().first().size, dao.getAllSurgicalLogs().first().size
        )
    }

    @Test
    fun startSeedsTheDemoRowsOnce() {
        val controller = launch()
        assertEquals(Lifecycle.State.RESUMED, controller.get().lifecycle.currentState)
        val content = controller.get().findViewById<ViewGroup>(android.R.id.content)!!
        // setContent places a ComposeView as the first child of the content frame.
        assertTrue(content.getChildAt(0) is ComposeView)
        assertEquals(listOf(3, 3, 3, 4, 2, 2, 3), counts())

        // The second launch runs after a full destroy on the same database. Unchanged counts show
        // that seeding does not repeat.
        controller.pause().stop().destroy()
        launch()
        assertEquals(listOf(3, 3, 3, 4, 2, 2, 3), counts())
    }

    @Test
    fun themeGivesTheDarkOrTheLightScheme() {
        val activity = launch().get()
        val schemes = mutableMapOf<Boolean, ColorScheme>()
        // Both theme calls compose inside one setContent, and each records the scheme it provides
        // to its own content.
        activity.setContent {
            PreciousResidentsTheme(darkTheme = true) { schemes[true] = MaterialTheme.colorScheme }
            PreciousResidentsTheme(darkTheme = false) { schemes[false] = MaterialTheme.colorScheme }
        }
        // The lambda yields null until both compositions have recorded their scheme.
        await { schemes.takeIf { it.size == 2 } }
        assertEquals(SurgicalTealLight, schemes.getValue(true).primary)
        assertEquals(SlateNavyDark, schemes.getValue(true).background)
        assertEquals(SurgicalTealPrimary, schemes.getValue(false).primary)
        assertEquals(LightCanvasBackground, schemes.getValue(false).background)
    }
}
