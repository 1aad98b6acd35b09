/*
 * One row of the start screen's list: the icon, title and subtitle resources, and the AppAction a
 * tap on the row carries out.
 */
package com.d.jigsaw.adapters

enum class AppAction {
    Puzzles, Rate, MoreApps
}

data class AppData(val iconResId: Int, val titleResId: Int, val subtitleResId: Int, val action: AppAction)
