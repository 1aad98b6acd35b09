/*
 * Static factory methods that each construct a platform object straight from their arguments, with
 * no shared state or required call order: a MediaCodec encryption pattern, builders for media
 * metrics events, and a class loader that searches its own dex path before its parent.
 */
package com.google.android.gms.common.util;

import android.media.MediaCodec;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;

import dalvik.system.DelegateLastClassLoader;

public final class zzb$$ExternalSyntheticApiModelOutline0 {
    /**
     * Arguments pass through unchanged; for example 1 and 9 means encrypt one block, leave nine
     * clear, then repeat.
     */
    public static MediaCodec.CryptoInfo.Pattern newCryptoInfoPattern(int blocksToEncrypt, int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }

    /**
     * Each builder factory returns a new, empty builder that the caller fills in and then builds.
     */
    public static NetworkEvent.Builder newNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }

    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() {
        return new PlaybackErrorEvent.Builder();
    }

    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    public static PlaybackStateEvent.Builder newPlaybackStateEventBuilder() {
        return new PlaybackStateEvent.Builder();
    }

    /**
     * The given loader becomes the parent, consulted only after dexPath is searched.
     */
    public static DelegateLastClassLoader newDelegateLastClassLoader(String dexPath, ClassLoader classLoader) {
        return new DelegateLastClassLoader(dexPath, classLoader);
    }

    public static void m_6() {
    }

    public static void m$1() {
    }
}
