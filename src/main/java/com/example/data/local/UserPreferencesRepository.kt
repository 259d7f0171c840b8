/*
 * Adds a Context extension whose delegate returns the same Preferences DataStore, backed by the
 * named file, on each access.
 */
package com.example.data.local

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

val Context.ukuxDataStore: DataStore<Preferences> by preferencesDataStore(name = "ukux_ulew_preferences")
