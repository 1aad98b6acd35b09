package com.d.jigsaw.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.d.jigsaw.R
import com.d.jigsaw.activities.MainActivity
import com.d.jigsaw.app.JigsawApp
import com.d.jigsaw.util.AssetPreview

/**
 * Base adapter for displaying a gallery of image assets in a grid or list format.
 *
 * This adapter is responsible for loading and displaying preview images of assets,
 * handling locked/solved states of assets, and providing a base layout for
 * item view inflation and recycling.
 *
 * @property mainActivity The [MainActivity] instance that hosts this adapter.
 * It's used to access the model for image loading.
 */
abstract class BaseGalleryAdapter(
    private val mainActivity: MainActivity
) : BaseAdapter() {
    /**
     * Companion object for [BaseGalleryAdapter] containing view type constants.
     *
     * These constants are used to differentiate between different types of views
     * within an adapter, such as image items or ad items, which can be useful in
     * adapters that display mixed content.
     */
    companion object {
        /**
         * An ad is shown at every [SHOW_AD_EVERY]-th adapter position.
         */
        const val SHOW_AD_EVERY = 7
        /**
         * View type constant for an image item.
         *
         * This constant represents the view type for an individual image preview
         * displayed in the gallery adapter.
         */
        const val VT_IMG = 0 // Image item
        /**
         * @see [SHOW_AD_EVERY]
         */
        const val VT_AD = 1 // Ad item
        /**
         * Constant representing the total number of valid item view types for this adapter.
         */
        const val VT_COUNT = 2
    }

    /**
     * The [LayoutInflater] instance used to inflate views for the gallery items.
     *
     * It is initialized with the context of the [mainActivity] to correctly resolve
     * themes, styles, and layout parameters when inflating item layouts.
     */
    protected val inflater = LayoutInflater.from(mainActivity)

    /**
     * A mutable list that holds the [AssetPreview] objects for each item in the gallery.
     * This list is the data source for the adapter, and changes to it are reflected
     * in the displayed grid or list of image previews.
     */
    protected val previews = mutableListOf<AssetPreview>()

    /**
     * Recyclable view holder pattern implementation for efficient gallery item display.
     * Reduces findViewById() calls and prevents view hierarchy lookups on every bind.
     */
    inner class ViewHolder(v: View) {
        /** Image preview view */
        val ivPreview: ImageView = v.findViewById(R.id.ivPreview)
        /** Background to indicate if the image is locked */
        val vLockBg: View = v.findViewById(R.id.vLockBg)
        /** Image view to display the lock or solved icon */
        val ivLock: ImageView = v.findViewById(R.id.ivLock)
    }

    /**
     * Returns the number of image previews to be displayed by this adapter.
     *
     * @return The count of items in [previews].
     */
    override fun getCount() = previews.size

    /**
     * Retrieves the [AssetPreview] object for the item at the given adapter 'position'.
     *
     * =======================
     *
     * The adapter 'position' is the position of the item as it appears in the GridView or ListView
     * that is using this adapter. This position includes any ad items injected into the
     * list. The actual data position in the [previews] list is calculated using [getItemPosition].
     *
     * =======================
     *
     * This method correctly handles cases where an item at the given adapter position
     * might be an ad, by calculating the appropriate index in the [previews] list,
     * effectively skipping ad positions.
     *
     * @param adapterPosition The position of the item within the adapter's data set, including ads.
     * @return The [AssetPreview] object corresponding to the given position and index in [previews].
     * @see getItemPosition
     */
    override fun getItem(adapterPosition: Int) = previews[getItemPosition(adapterPosition)]
    /**
     * Retrieves the [AssetPreview] at the given index in the list of [previews].
     *
     * @param index The index of the [AssetPreview] to retrieve from the list.
     * @return The [AssetPreview] object at the specified index.
     */
    fun getItemWithIndex(index: Int) = previews[index]
    /**
     * Returns the ID for the item at the given adapter position.
     *
     * In this adapter, the position itself is used as the ID.
     *
     * @param position The adapter position of the item.
     * @return The ID of the item at the given position, which is the position itself.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Calculates the actual data position in the [previews] list for a given item position in the adapter.
     * This accounts for ad views inserted into the grid, ensuring that the correct [AssetPreview] is retrieved.
     *
     * =======================
     *
     * Ads are typically placed every 7th position (e.g., position 7, 14, 21...).
     * The calculation ensures that positions occupied by ads do not correspond to an item in `previews`.
     * For example, if position 7 is an ad, position 8 should correspond to `previews[7]`.
     * This is achieved by subtracting the number of ads that appear before or at the given `position`.
     *
     * @param position The adapter position of the item, including any ad positions.
     * @return The calculated position (index) in the `previews` list. Returns 0 if `position` is 0.
     */
    protected abstract fun getItemPosition(position: Int): Int

    /**
     * Inflates (if needed) and binds data to a view for a given position in the adapter.
     * This method handles both image thumbnails and their lock/solved status overlays.
     * It uses the ViewHolder pattern for efficiency.
     *
     * @param position The position of the item within the adapter's data set.
     * @param convertView The old view to reuse, if possible. May be null.
     * @param parent The parent ViewGroup that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    protected fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // This builds image cells only. position is the adapter position, and getItem and
        // getItemPosition turn it into an index in previews.
        val view: View
        val vh: ViewHolder
        // Inflate or reuse view
        if (convertView == null) {
            // attachToRoot is false: the grid adds the view itself, and parent only supplies
            // layout params.
            view = inflater.inflate(R.layout.item_gallery, parent, false)
            vh = ViewHolder(view)
            view.tag = vh
        } else {
            view = convertView
            // Views are recycled per view type, so a convertView arriving here was built by this
            // method and carries this ViewHolder.
            vh = convertView.tag as ViewHolder
        }
        // Load the preview bitmap & display the correct state:
        // - Locked
        // - Solved
        // - Neither
        val preview = getItem(position)
        // The image is cleared first so a recycled cell does not keep showing the previous item's
        // picture until setPreviewBitmapTo supplies the new one.
        vh.ivPreview.setImageBitmap(null)
        mainActivity.model.setPreviewBitmapTo(preview, vh.ivPreview)
        // Lock and solved flags are looked up by the index in previews, not the adapter position,
        // so ad slots do not shift which image a flag belongs to. A locked image shows the lock
        // even if it is also marked solved, because solved is only checked when the image is not
        // locked.
        if (JigsawApp.prefs.isImageLocked(getItemPosition(position))) {
            // Locked: dimmed background plus the lock icon.
            vh.vLockBg.visibility = View.VISIBLE
            vh.ivLock.visibility = View.VISIBLE
            vh.ivLock.setImageResource(R.drawable.ic_lock)
        } else if (JigsawApp.prefs.isImageSolved(getItemPosition(position))) {
            // Solved: the icon only, with no background.
            vh.vLockBg.visibility = View.GONE
            vh.ivLock.visibility = View.VISIBLE
            vh.ivLock.setImageResource(R.drawable.ic_solved)
        } else {
            // Every branch sets both overlay views explicitly, since a recycled cell may still
            // show the overlay of its previous item.
            vh.vLockBg.visibility = View.GONE
            vh.ivLock.visibility = View.GONE
        }
        return view
    }


    /**
     * Returns a View that displays the data at the specified position in the data set.
     * You can either create a View manually or inflate it from an XML layout file.
     *
     * @param position The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     * is non-null and of an appropriate type before using. If it is not possible to convert
     * this view to display the correct data, this method can create a new view.
     *
     * Heterogeneous lists can specify their number of view types, so that this View is
     * always of the right type, see [getViewTypeCount] and [getItemViewType].
     *
     * @param parent The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?) =
        getItemView(position, convertView, parent)

    /**
     * Sets the list of [AssetPreview] items to be displayed by this adapter.
     *
     * This method clears the current [previews] list and adds all items from the provided [images] list.
     * After updating the data, it calls [notifyDataSetChanged] to inform any attached views
     * that the underlying data has changed, prompting a refresh of the displayed grid.
     *
     * @param images The new list of [AssetPreview] objects to display.
     */
    open fun setPreviews(images: List<AssetPreview>) {
        // Clear all previous previews
        previews.clear()
        // Add new previews
        if (images.isNotEmpty()) previews.addAll(images)
        // Notify data set has changed
        notifyDataSetChanged()
    }

    /**
     * Returns the number of different view types that this adapter will produce,
     * which corresponds to the number of view type constants defined (e.g., [VT_IMG], [VT_AD]).
     *
     * @return The total number of view types.
     */
    override fun getViewTypeCount() = VT_COUNT

}
