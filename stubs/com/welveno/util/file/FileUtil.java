// Stand-in for the host app's FileUtil (welveno): file moves.
package com.welveno.util.file;

import java.io.File;

public class FileUtil {
    /** Moves (renames) from to to. */
    public static boolean a(File from, File to) {
        return from.renameTo(to);
    }
}
