// Stand-in for Google's User Messaging Platform, which the registries here do not serve: only the
// members that com.d.jigsaw.ads.ConsentManager calls. The consent information updates at once and
// no consent form is required.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    @JvmStatic
    fun getConsentInformation(context: Context) = ConsentInformation(context.applicationContext)

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }
}

class FormError internal constructor()

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build() = ConsentRequestParameters()
    }
}

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }
}

/**
 * Remembers in the app's preferences that the information was updated, as the SDK keeps its own.
 */
class ConsentInformation internal constructor(context: Context) {
    private val prefs = context.getSharedPreferences("ump", Context.MODE_PRIVATE)

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        prefs.edit().putBoolean("updated", true).apply()
        // The failure listener is never called, and the request parameters are ignored.
        onSuccess.onConsentInfoUpdateSuccess()
    }

    /**
     * True after any one update, whatever the consent, while the SDK answers from the user's
     * consent status.
     */
    fun canRequestAds() = prefs.getBoolean("updated", false)
}
