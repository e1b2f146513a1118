// Stand-in for the host's GIF drawable: only its GIF file test is used.
package com.tencent.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifDrawable {
    /** True when the file starts with a GIF signature. */
    public static boolean a(File file) {
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        }
    }
}
