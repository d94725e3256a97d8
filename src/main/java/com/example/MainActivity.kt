/*
 * Starts the app. onCreate gets MainViewModel through ViewModelProvider and then sets Compose
 * content: an empty full-screen Surface inside PreciousResidentsTheme.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.example.ui.MainViewModel
import com.example.ui.theme.PreciousResidentsTheme

/**
 * The app's start: creates MainViewModel, which opens the database, reads the settings and seeds
 * the demo rows on first launch, and sets the content inside the app's theme.
 */
class MainActivity : ComponentActivity() {
    private lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the instance already held in this activity's store when there
        // is one, so a recreated activity does not build MainViewModel again.
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        setContent {
            PreciousResidentsTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {}
            }
        }
    }
}
