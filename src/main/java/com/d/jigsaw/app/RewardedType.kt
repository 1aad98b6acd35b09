/*
 * Names each reward an offer can give, with the title and message resources of its dialog. The
 * ...AndReturnToGallery values reuse the strings of SetAsWallpaper and SaveToGallery, and the
 * solved dialog is where they are offered.
 */
package com.d.jigsaw.app

import com.d.jigsaw.R

/**
 * What an offer gives after its rewarded ad, with the title and message of its offer dialog.
 */
enum class RewardedType(val titleResId: Int, val msgResId: Int) {
    /**
     * None carries 0 for both ids, which is not a resource id.
     */
    None(0, 0),
    SetAsWallpaper(R.string.set_as_wallpaper, R.string.set_as_wallpaper_msg),
    SaveToGallery(R.string.save_to_gallery, R.string.save_to_gallery_msg),
    UnlockImage(R.string.unlock_image, R.string.unlock_image_msg),
    SetAsWallpaperAndReturnToGallery(R.string.set_as_wallpaper, R.string.set_as_wallpaper_msg),
    SaveToGalleryAndReturnToGallery(R.string.save_to_gallery, R.string.save_to_gallery_msg)
}
