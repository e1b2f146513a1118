// Stand-in for the host app's SongInfo: a plain holder of one song for the host's music player.
package com.tencent.mobileqq.music;

public class SongInfo {
    /** Audio url. */
    public String b;
    /** Title. */
    public String c;
    /** Description. */
    public String d;
    /** Cover url. */
    public String e;
    /** Page url. */
    public String f;
    /** Source kind: 4 music app, 6 FM app. */
    public int j;
}
