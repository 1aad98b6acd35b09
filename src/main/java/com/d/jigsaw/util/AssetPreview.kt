/*
 * Loads an image from the app's assets on the IO dispatcher, either at full size or downsampled by
 * a power of two so that it stays at least the requested square size.
 */
package com.d.jigsaw.util

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssetPreview(
        private val assetManager: AssetManager,
        folder: String,
        val fileName: String
) {
  var filePath = "$folder/$fileName"
    private set

  /**
   * Decodes twice: the first pass only fills the dimensions into options, and the second decodes
   * with the computed sample size. Opening a missing asset throws.
   */
  suspend fun getImageBitmap(size: Int): Bitmap? {
    return withContext(Dispatchers.IO) {
      val options = BitmapFactory.Options()
      options.inJustDecodeBounds = true
      assetManager.open(filePath).use { BitmapFactory.decodeStream(it, null, options) }

      options.inSampleSize = calculateInSampleSize(options, size, size)
      options.inJustDecodeBounds = false
      assetManager.open(filePath).use { BitmapFactory.decodeStream(it, null, options) }
    }
  }

  suspend fun getImageBitmap(): Bitmap? {
    return withContext(Dispatchers.IO) {
      assetManager.open(filePath).use { BitmapFactory.decodeStream(it) }
    }
  }

  private fun calculateInSampleSize(options: BitmapFactory.Options,
                                    reqWidth: Int, reqHeight: Int): Int {
    val (height: Int, width: Int) = options.run { outHeight to outWidth }
    // Stays 1 when the image is already within the request, so smaller images are never scaled up.
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {
      // Doubling stops once either side would fall below the request. For 4000x3000 with size 500,
      // 4 gives 1000x750.
      while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
        inSampleSize *= 2
      }
    }

    return inSampleSize
  }

  override fun toString(): String {
    return "[$fileName](filePath=$filePath);"
  }
}
