/*
 * Helpers for Robolectric tests that drive MainViewModel. The generic await polls a value while
 * running queued main-looper work, and the view model variant keeps a flow collected while it
 * waits. newViewModel builds the model on the test Application, and resetProcessState clears
 * process-wide singletons so the next test starts from its own Application.
 */
package com.example

import android.app.Application
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.example.data.AppDatabase
import com.example.data.AppPreferencesManager
import com.example.ui.MainViewModel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()

/** Runs the main looper (viewModelScope) until read() gives a value, while Room works on its threads. */
fun <T : Any> await(timeoutMillis: Long = 10_000, read: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        // Runs work posted to the main looper, such as viewModelScope coroutines, before each
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        read()?.let { return it }
        // read is tried before the deadline check, so a value present after the last idle still
        // wins; the default 10_000 ms at 10 ms sleeps allows roughly a thousand rounds.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(10)
    }
}

/** A StateFlow of the view model, collected as a screen would, once it satisfies until. */
fun <T : Any> MainViewModel.await(flow: StateFlow<T>, until: (T) -> Boolean): T {
    val collector = viewModelScope.launch { flow.collect {} }
    try {
        // takeIf(until) turns a value that fails the test into null, which await treats as not
        // ready yet.
        return await { flow.value.takeIf(until) }
    } finally {
        // Cancelled even on timeout, so the collection doesn't outlive the call.
        collector.cancel()
    }
}

/** A view model on a fresh install; seeded = false skips the demo rows, as on a later launch. */
fun newViewModel(seeded: Boolean = false): MainViewModel {
    // Must run before construction so the new view model already sees seeding as done.
    if (!seeded) AppPreferencesManager(app).setSeedDataLoaded(true)
    return MainViewModel(app)
}

/**
 * Robolectric gives each test a new Application and data directory in the same process: the
 * database singleton, the view model factory holding the first Application and FileProvider's
 * cached paths must not outlive the test.
 */
fun resetProcessState() {
    val database = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (database.get(null) as AppDatabase?)?.close()
    database.set(null, null)
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}
