/*
 * Creates the app-wide Prefs and ConsentManager when the process starts, so any code can reach
 * them through the companion object.
 */
package com.d.jigsaw.app

import android.app.Application
import com.d.jigsaw.ads.ConsentManager

class JigsawApp : Application() {
    companion object {
        /**
         * Both are set in onCreate before any activity starts; reading them earlier throws,
         * because they are lateinit.
         */
        lateinit var prefs: Prefs
        lateinit var consentManager: ConsentManager
    }

    override fun onCreate() {
        super.onCreate()
        prefs = Prefs(this)
        consentManager = ConsentManager(this)
    }
}
