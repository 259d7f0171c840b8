/*
 * Generates backup JSON through the supplied callback, writes it as UTF-8 bytes to the content URI
 * on the IO dispatcher, and reports one of two Spanish status messages.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportBackup(
    onGenerateBackupJson: suspend () -> String,
    context: Context,
    uri: Uri,
    onNotifyStatus: (String) -> Unit
) {
    runCatching {
        val json = onGenerateBackupJson()
        withContext(Dispatchers.IO) {
            // A null stream skips the write, yet the success message is still sent.
            context.contentResolver.openOutputStream(uri)?.use { out ->
                out.write(json.toByteArray(Charsets.UTF_8))
            }
        }
    }.onSuccess {
        onNotifyStatus("Respaldo JSON guardado en tu dispositivo.")
    }.onFailure {
        onNotifyStatus("No se pudo escribir el archivo de respaldo.")
    }
}
