/*
 * Draws the decor view of a launched MainActivity into a bitmap of the same size and writes it as
 * a lossless PNG. Native graphics mode makes the drawing produce real pixels, and idle(1000) first
 * lets any one-second screen wait pass.
 */
package com.d.jigsaw

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The app's start (see README): launches MainActivity under Robolectric, the Android host here, and
 * saves what the screen shows to target/screen.png. Not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = launch()
        idle(1000)
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is missing.
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
