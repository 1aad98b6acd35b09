/*
 * Runs the start screen list. AppsAdapter supplies the rows, and a tap acts on the row's
 * AppAction: it opens the gallery, or opens a Google Play store page through an ACTION_VIEW
 * intent.
 */
package com.d.jigsaw.controllers

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import com.d.jigsaw.R
import com.d.jigsaw.activities.MainActivity
import com.d.jigsaw.adapters.AppAction
import com.d.jigsaw.adapters.AppsAdapter
import com.d.jigsaw.app.Screen

/**
 * The start screen: the puzzles, a link to rate this app and one to the publisher's other apps.
 */
class StartVc(private val mainActivity: MainActivity) {
    private val lvApps: ListView = mainActivity.findViewById(R.id.lvApps)

    fun setup() {
        val adapter = AppsAdapter(mainActivity)
        lvApps.adapter = adapter
        lvApps.setOnItemClickListener { _, _, position, _ ->
            when (adapter.getItem(position).action) {
                AppAction.Puzzles -> mainActivity.show(Screen.Gallery)
                // Opens this app's own listing, found by its package name.
                AppAction.Rate -> openStore("details?id=" + mainActivity.packageName)
                // The publisher name is encoded so that spaces and symbols survive in the query.
                AppAction.MoreApps -> openStore("developer?id=" + Uri.encode(mainActivity.getString(R.string.publisher_name)))
            }
        }
    }

    private fun openStore(page: String) {
        // page holds only the path and query that follow the store's base address.
        mainActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/$page")))
    }

    fun show() {
        lvApps.visibility = View.VISIBLE
    }

    fun hide() {
        lvApps.visibility = View.GONE
    }
}
