// Stand-in for the host's system emoticon description: a is the index into EmotcationConstants.d.
package com.tencent.mobileqq.emoticonview;

public class SystemEmoticonInfo extends EmoticonInfo {
    public int a;

    public SystemEmoticonInfo(int index) {
        a = index;
    }
}
