/*
 * Does MainActivity's background work in viewModelScope, so the work ends when the view model is
 * cleared. setPreviewBitmapTo decodes gallery thumbnails. saveAssetToGallery copies a bundled
 * picture into shared storage and posts where it went, or that the copy failed, through
 * savedToGalleryEvent.
 */
package com.d.jigsaw.viewModel

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.d.jigsaw.R
import com.d.jigsaw.util.AssetPreview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivityVm(application: Application) : AndroidViewModel(application) {
    companion object {
        /** Thumbnails are decoded to about this many pixels a side. */
        const val PREVIEW_SIZE = 256
    }

    /**
     * Set on the main thread once the IO work ends, so each save posts exactly one value.
     */
    private val _savedToGalleryEvent = MutableLiveData<String>()

    /**
     * Where the last saved picture went, or "" when saving failed.
     */
    val savedToGalleryEvent: LiveData<String> = _savedToGalleryEvent

    /**
     * Decodes the thumbnail off the main thread. The view remembers the preview it was last given,
     * so a recycled cell never shows a picture that was asked for an earlier item.
     */
    fun setPreviewBitmapTo(preview: AssetPreview, imageView: ImageView) {
        imageView.tag = preview
        viewModelScope.launch {
            // Only the decode happens inside getImageBitmap; the launch runs on the main
            // dispatcher, so the tag check and setImageBitmap happen on the main thread.
            val bitmap = preview.getImageBitmap(PREVIEW_SIZE)
            if (imageView.tag === preview) imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Copies the asset's picture into the device's shared pictures.
     */
    fun saveAssetToGallery(activity: Activity, asset: AssetPreview) {
        viewModelScope.launch {
            // withContext runs the copy on the IO pool, and its result is assigned back on the
            // main thread.
            _savedToGalleryEvent.value = withContext(Dispatchers.IO) {
                try {
                    // The folder is Pictures followed by the app's name; it serves as
                    // RELATIVE_PATH and in the reported path on API 29 and later.
                    val folder = Environment.DIRECTORY_PICTURES + "/" + activity.getString(R.string.app_name)
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, asset.fileName)
                        // The MIME type comes from the file's extension, so picture01.png gives
                        // image/png.
                        put(MediaStore.Images.Media.MIME_TYPE, "image/" + asset.fileName.substringAfterLast('.'))
                        // RELATIVE_PATH exists only from API 29 onward.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            put(MediaStore.Images.Media.RELATIVE_PATH, folder)
                        }
                    }
                    val resolver = activity.contentResolver
                    // A null insert or a null stream throws at the !!, and the catch turns that
                    // into a reported failure.
                    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    // use closes both streams, even when the copy throws.
                    resolver.openOutputStream(uri)!!.use { output ->
                        activity.assets.open(asset.filePath).use { it.copyTo(output) }
                    }
                    // Below API 29 the media store picks the folder itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "$folder/${asset.fileName}" else uri.toString()
                } catch (e: Exception) {
                    // Any failure is printed and reported through the event instead of being
                    // thrown.
                    e.printStackTrace()
                    ""
                }
            }
        }
    }
}
