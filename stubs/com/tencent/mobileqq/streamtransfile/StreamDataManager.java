// Stand-in for the host app's StreamDataManager, which streams voice slices while recording: not rebuilt, except that a recording not kept is deleted.
package com.tencent.mobileqq.streamtransfile;

import java.io.File;

public class StreamDataManager {
    /** Opens a stream entry for a recording. */
    public static void a(String key, int type, String path, int seq, int time) {
    }

    /** Appends data to the recording's stream. */
    public static void a(String path, byte[] data, int length, short flag) {
    }

    /** Ends the recording's stream; a recording that is not kept is deleted. */
    public static void a(String path, boolean keep) {
        if (!keep && path != null) {
            new File(path).delete();
        }
    }

    /** Drops the recording's stream entry. */
    public static void a(String path) {
    }
}
