// Stand-in for the host's colour-note change listener (colour notes are not rebuilt here).
package com.tencent.mobileqq.colornote;

public interface OnColorNoteCurdListener {
}
