/*
 * Stores each picture's unlocked and solved flags, keyed by the picture's index, and the chosen
 * difficulty, in one private SharedPreferences file. Writes use apply, so later reads see them at
 * once and the file is written in the background.
 */
package com.d.jigsaw.app

import android.content.Context

/**
 * Unlocked and solved pictures and the difficulty, kept across launches.
 */
class Prefs(context: Context) {
    companion object {
        /** The first pictures are free; each later one stays locked until unlocked. */
        const val FREE_IMAGES = 3
    }

    private val prefs = context.getSharedPreferences("jigsaw", Context.MODE_PRIVATE)

    /**
     * Indices 0 to 2 are never locked; index 3 stays locked until unlock_3 is stored as true.
     */
    fun isImageLocked(index: Int) = index >= FREE_IMAGES && !prefs.getBoolean("unlocked_$index", false)

    /**
     * Nothing ever locks a picture again once this has run.
     */
    fun unlockImage(index: Int) = prefs.edit().putBoolean("unlocked_$index", true).apply()

    fun isImageSolved(index: Int) = prefs.getBoolean("solved_$index", false)

    fun setImageSolved(index: Int) = prefs.edit().putBoolean("solved_$index", true).apply()

    /**
     * With nothing stored this falls back to Auto; a stored name that matches no value makes
     * valueOf throw.
     */
    fun getDifficulty() = Difficulty.valueOf(prefs.getString("difficulty", null) ?: Difficulty.Auto.name)

    fun setDifficulty(difficulty: Difficulty) = prefs.edit().putString("difficulty", difficulty.name).apply()
}
