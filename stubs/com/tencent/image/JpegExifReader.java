// Stand-in for the host's JPEG EXIF reader: only its "EXIF cannot be read safely" test is used.
package com.tencent.image;

import java.io.FileInputStream;
import java.io.IOException;

public class JpegExifReader {
    /** True when the file is not a readable JPEG (no start-of-image marker), so EXIF is skipped. */
    public static boolean c(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return in.read() != 0xFF || in.read() != 0xD8;
        } catch (IOException e) {
            return true;
        }
    }
}
