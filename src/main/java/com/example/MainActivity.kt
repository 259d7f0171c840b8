/*
 * Wires the data layer by hand at startup: the database, user preferences and static content feed
 * one repository, which a factory-built view model passes to the Compose root.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import com.example.data.local.StaticContentRepository
import com.example.data.local.UkuxDatabase
import com.example.data.local.UserPreferencesRepository
import com.example.data.repository.UkuxRepository
import com.example.ui.UkuxApp
import com.example.ui.UkuxViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        val database = UkuxDatabase.getInstance(applicationContext)
        val prefsRepo = UserPreferencesRepository(applicationContext)
        val staticContentRepo = StaticContentRepository(applicationContext)
        val repository = UkuxRepository(database, prefsRepo, staticContentRepo)
        
        // ViewModelProvider scopes the view model to this activity, so it survives configuration
        // changes and the factory only runs when none exists yet.
        val viewModel = ViewModelProvider(this, UkuxViewModel.Factory(repository))[UkuxViewModel::class.java]
        
        setContent {
            UkuxApp(viewModel)
        }
    }
}
