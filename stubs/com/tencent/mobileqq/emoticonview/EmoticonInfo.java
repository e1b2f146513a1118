// Stand-in for the host's base description of an emoticon picked in a panel.
package com.tencent.mobileqq.emoticonview;

public class EmoticonInfo {
}
