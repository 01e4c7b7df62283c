package com.fennovel.jimivideoplayer.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Looks up the device's codecs.
 */
public class MediaCodecUtil {

    /**
     * Whether the device has a hardware decoder for the MIME type (e.g. "video/avc"). Android's own
     * software codecs are named "OMX.google." or "c2.android.".
     */
    public static boolean isSupportMediaCodecHardDecoder(String mimeType) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            String name = info.getName();
            // Encoders and Android's own software codecs are skipped. Any other decoder counts as
            // hardware by its name alone.
            if (info.isEncoder() || name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // Case is ignored, so "video/AVC" matches "video/avc".
                if (type.equalsIgnoreCase(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
