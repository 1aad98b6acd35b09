/*
 * Wraps the User Messaging Platform consent state for the context it is given. checkConsent
 * refreshes that state for an activity and, on success, lets the platform decide whether to load
 * and show its form.
 */
package com.d.jigsaw.ads

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * Asks for the user's consent to ads where the law requires it.
 */
class ConsentManager(context: Context) {
    /**
     * JigsawApp builds this object from the application context, so every activity shares one
     * consent state.
     */
    private val consentInformation = UserMessagingPlatform.getConsentInformation(context)

    /**
     * Updates the consent information, then shows the consent form if one is required. A failed
     * update leaves the ads as they are.
     */
    fun checkConsent(activity: Activity) {
        // The request parameters are the defaults, with nothing set on the builder.
        consentInformation.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            // Whether the form closes normally or with an error, this callback does nothing.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { }
        }, { })
    }
}
