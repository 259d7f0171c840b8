/*
 * Generates backup JSON through the supplied callback, writes it as UTF-8 bytes to the content URI
 * on the IO dispatcher, and reports one of two Spanish status messages. A cancelled export reports
 * nothing and stays cancelled.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CancellationException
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
            // A null stream fails the export, so the failure message is sent.
            checkNotNull(context.contentResolver.openOutputStream(uri)).use { out ->
                out.write(json.toByteArray(Charsets.UTF_8))
            }
        }
    }.onSuccess {
        onNotifyStatus("Respaldo JSON guardado en tu dispositivo.")
    }.onFailure {
        if (it is CancellationException) throw it
        onNotifyStatus("No se pudo escribir el archivo de respaldo.")
    }
}
