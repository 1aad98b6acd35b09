/*
 * Gathers stateless static helpers that share no state and can be called in any order. Apart from
 * noOp, each helper is a single expression: a cast, a property read or write, or a constructor
 * call whose result is returned unchanged.
 */
package androidx.activity

import android.app.Notification
import android.app.NotificationChannel
import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.res.Configuration
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

object ComponentDialogExternalSyntheticApiModelOutline0 {
  // Intentionally empty.
  @JvmStatic
  fun noOp() {
  }

  @JvmStatic
  fun toOnBackInvokedCallback(callback: Any?): OnBackInvokedCallback? {
    // A null argument yields null, while a non-null object that is not an OnBackInvokedCallback
    // throws ClassCastException.
    return callback as OnBackInvokedCallback?
  }

  @JvmStatic
  fun getOnBackInvokedDispatcher(dialog: ComponentDialog): OnBackInvokedDispatcher? {
    return dialog.onBackInvokedDispatcher
  }

  @JvmStatic
  fun setColorMode(configuration: Configuration, colorMode: Int) {
    // Assignment replaces the whole colorMode value, so any bits the caller wants to keep must
    // already be combined into colorMode.
    configuration.colorMode = colorMode
  }

  @JvmStatic
  fun newShortcutInfoBuilder(context: Context?, id: String?): ShortcutInfo.Builder {
    return ShortcutInfo.Builder(context, id)
  }

  @JvmStatic
  fun newJobWorkItem(intent: Intent?): JobWorkItem {
    return JobWorkItem(intent)
  }

  @JvmStatic
  fun newNotificationChannel(id: String?, name: CharSequence?, importance: Int): NotificationChannel {
    // Arguments pass straight through, so a null id or name is left to the framework constructor
    // to accept or reject.
    return NotificationChannel(id, name, importance)
  }

  @JvmStatic
  fun newUninitializedPropertyMapException(): InspectionCompanion.UninitializedPropertyMapException {
    // The exception is only constructed, and the caller decides whether to throw it.
    return InspectionCompanion.UninitializedPropertyMapException()
  }

  @JvmStatic
  fun newProgressStyle(): Notification.ProgressStyle {
    // A new, unconfigured style is returned on every call.
    return Notification.ProgressStyle()
  }
}
