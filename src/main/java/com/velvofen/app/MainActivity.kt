/*
 * Hosts the Compose UI. It builds the view model through a factory that uses the application's
 * container, calls ensurePreviewSeeded, and then renders the app inside the theme. Seeding runs on
 * every onCreate, including recreation, and always before any content is set.
 */
package com.velvofen.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velvofen.app.ui.VelvoFenApp
import com.velvofen.app.ui.theme.VelvoFenTheme

class MainActivity : ComponentActivity() {
    private val viewModel: VelvofenViewModel by viewModels {
        // Throws at runtime unless the app runs as VelvofenApplication.
        VelvofenViewModel.Factory((application as VelvofenApplication).container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        viewModel.ensurePreviewSeeded()

        setContent {
            VelvoFenTheme {
                // Collection pauses while the activity is below STARTED, and each new state
                // recomposes the app.
                val uiState by viewModel.appState.collectAsStateWithLifecycle()
                VelvoFenApp(viewModel, uiState)
            }
        }
    }
}
