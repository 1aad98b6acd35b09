/*
 * Small helpers for an activity: a click sound, and the storage permission check, request and
 * result test that go with saving to the gallery.
 */
package com.d.jigsaw.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.SoundEffectConstants
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Plays the platform's click sound, as a tapped view does.
 */
fun Activity.clickSound() {
    // Played through the window's root view, so no particular view is needed; the platform plays
    // it only when touch sounds are turned on.
    window.decorView.playSoundEffect(SoundEffectConstants.CLICK)
}

/**
 * Saving to the gallery below API 29 needs to write to shared storage.
 */
fun hasStoragePermissions(activity: Activity) =
    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

fun requestStoragePermission(activity: Activity, requestCode: Int) {
    // The answer arrives in the activity's onRequestPermissionsResult, with this requestCode.
    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
}

/**
 * Only the one permission that [requestStoragePermission] asks for is in [grantResults].
 */
@Suppress("UNUSED_PARAMETER")
fun isStoragePermissionsGranted(requestCode: Int, grantResults: IntArray) =
    grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
