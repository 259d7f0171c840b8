/*
 * Plays short, soft vibrations through the device's Vibrator: a single pulse and a brief
 * completion pattern. Devices without a vibrator simply get no feedback.
 */
package com.example.domain

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object HapticFeedbackHelper {

    @Suppress("DEPRECATION")
    private fun vibrator(context: Context): Vibrator? =
        (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.takeIf { it.hasVibrator() }

    /**
     * One pulse of durationMs milliseconds at the default amplitude.
     */
    @Suppress("DEPRECATION")
    fun gentlePulse(context: Context, durationMs: Long) {
        val vibrator = vibrator(context) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(durationMs)
        }
    }

    /**
     * Three short pulses separated by pauses, played once without repeating.
     */
    @Suppress("DEPRECATION")
    fun gentleCompletionPattern(context: Context) {
        val vibrator = vibrator(context) ?: return
        val timings = longArrayOf(0L, 40L, 90L, 40L, 90L, 80L)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(timings, -1))
        } else {
            vibrator.vibrate(timings, -1)
        }
    }
}
