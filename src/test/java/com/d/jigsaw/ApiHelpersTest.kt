/*
 * A Robolectric test that calls each helper on the aliased classes Activity0 and Zzb. For each one
 * it checks that the helper builds the framework object it names with the given values, or hands
 * back the very object it was given. For calls with no result to check, the test passes as long as
 * nothing throws.
 */
package com.d.jigsaw

import android.content.Intent
import android.content.res.Configuration
import android.window.OnBackInvokedCallback
import androidx.activity.ComponentDialog
import androidx.activity.ComponentDialogExternalSyntheticApiModelOutline0 as Activity0
import com.google.android.gms.common.util.`zzb$$ExternalSyntheticApiModelOutline0` as Zzb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The helpers' calls that SDK 35 has; newProgressStyle needs API 36. */
@RunWith(RobolectricTestRunner::class)
class ApiHelpersTest {
    @Test
    fun helpersBuildOrHandOnTheirFrameworkObjects() {
        val context = RuntimeEnvironment.getApplication()
        Activity0.noOp()
        assertNull(Activity0.toOnBackInvokedCallback(null))
        val callback = OnBackInvokedCallback { }
        // assertSame checks identity: the same callback object must come back, not a wrapper
        // around it.
        assertSame(callback, Activity0.toOnBackInvokedCallback(callback))
        val dialog = ComponentDialog(launch())
        // The dispatcher returned must be the dialog's own.
        assertSame(dialog.onBackInvokedDispatcher, Activity0.getOnBackInvokedDispatcher(dialog))
        val configuration = Configuration()
        // Setting the mode through the helper must show on the Configuration itself.
        Activity0.setColorMode(configuration, Configuration.COLOR_MODE_HDR_YES)
        assertEquals(Configuration.COLOR_MODE_HDR_YES, configuration.colorMode)
        // build requires a short label, so one is set; only the id is checked.
        assertEquals("id", Activity0.newShortcutInfoBuilder(context, "id").setShortLabel("label").build().id)
        val intent = Intent("work")
        assertSame(intent, Activity0.newJobWorkItem(intent).intent)
        val channel = Activity0.newNotificationChannel("channel", "Channel", 3)
        // Both the id and the importance must keep the values that were passed in.
        assertEquals("channel" to 3, channel.id to channel.importance)
        // Only that an exception object is created is checked; nothing is thrown.
        assertNotNull(Activity0.newUninitializedPropertyMapException())

        val pattern = Zzb.newCryptoInfoPattern(1, 9)
        // The two fields must keep the given values, in the given order.
        assertEquals(1 to 9, pattern.encryptBlocks to pattern.skipBlocks)
        assertNotNull(Zzb.newNetworkEventBuilder().build())
        assertNotNull(Zzb.newPlaybackErrorEventBuilder().setException(RuntimeException()).build())
        assertNotNull(Zzb.newPlaybackMetricsBuilder().build())
        assertNotNull(Zzb.newPlaybackStateEventBuilder().build())
        val parent = javaClass.classLoader
        // The file does not exist; only the parent of the new loader is checked.
        assertSame(parent, Zzb.newDelegateLastClassLoader("missing.dex", parent).parent)
        // m_6 and m$1 take no arguments; they only have to run without throwing.
        Zzb.m_6()
        Zzb.`m$1`()
    }
}
