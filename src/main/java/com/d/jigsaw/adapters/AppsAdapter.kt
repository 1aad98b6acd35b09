package com.d.jigsaw.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.d.jigsaw.R

/**
 * Adapter for displaying a list of apps.
 * Handles different app items including a puzzles link, a rate app link, and a "more apps" link.
 * Also includes an ad label for specific entries.
 *
 * @param activity The activity context from which this adapter is created, used for inflating views.
 */
class AppsAdapter(activity: Activity) : BaseAdapter() {
    /**
     * LayoutInflater used to inflate views for each item in the list.
     * It is initialized using the provided Activity's context.
     */
    private val inflater = LayoutInflater.from(activity)
    /**
     * A list of apps to be displayed in the list. Each app includes its icon, title, subtitle, and an associated action.
     */
    private val apps = listOf(
        AppData(R.mipmap.ic_launcher, R.string.app_name, R.string.view_puzzles, AppAction.Puzzles),
        AppData(R.drawable.ic_rate, R.string.rate_title, R.string.rate_subtitle, AppAction.Rate),
        AppData(R.drawable.ic_more_apps, R.string.more_apps_title, R.string.more_apps_subtitle, AppAction.MoreApps)
    )

    override fun getCount() = apps.size

    /**
     * Positions outside 0..2 throw, since apps holds exactly the three entries fixed at
     * construction.
     */
    override fun getItem(position: Int) = apps[position]

    /**
     * The list never changes after construction, so the position is a stable ID.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val vh: ViewHolder
        val view: View
        // The row is inflated with attachToRoot false, so parent only supplies layout params and
        // the list view adds the row itself.
        if (convertView == null) {
            // Inflate the item layout
            view = inflater.inflate(R.layout.item_app, parent, false)
            vh = ViewHolder(view)
            // The holder rides in the tag so a recycled row skips the findViewById lookups.
            view.tag = vh
        } else {
            // Every row this adapter returns carries a ViewHolder tag, and there is a single view
            // type, so the cast holds for any recycled row.
            vh = convertView.tag as ViewHolder
            view = convertView
        }
        val currApp = getItem(position)
        // Set icon, title, subtitle
        vh.ivIcon.setImageResource(currApp.iconResId)
        vh.tvTitle.setText(currApp.titleResId)
        vh.tvSubtitle.setText(currApp.subtitleResId)
        // Show/hide ad label based on the action type
        when (currApp.action) {
            // Both branches set visibility because a recycled row keeps the state of the entry it
            // showed before. Only the Puzzles entry hides the ad label; Rate and MoreApps show it.
            AppAction.Puzzles -> vh.tvAd.visibility = View.GONE
            else -> vh.tvAd.visibility = View.VISIBLE
        }
        return view
    }

    inner class ViewHolder(v: View) {
        /**
         * ImageView that displays the icon for the app item.
         * This icon provides a visual representation of the app or its action.
         */
        val ivIcon: ImageView = v.findViewById(R.id.ivIcon)
        /**
         * The title TextView for the app.
         * It displays the main title text of a specific app item in the list.
         */
        val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        /**
         * A [TextView] that displays a subtitle for the app item.
         * Provides additional information or context for the item's main title.
         */
        val tvSubtitle: TextView = v.findViewById(R.id.tvSubtitle)
        /**
         * TextView to display the ad label for specific app items.
         * This label is hidden for the puzzles entry and shown for all others.
         */
        val tvAd: TextView = v.findViewById(R.id.tvAd)
    }
}
