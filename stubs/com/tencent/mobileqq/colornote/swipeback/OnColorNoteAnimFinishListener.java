// Stand-in for the host's colour-note exit-animation listener (colour notes are not rebuilt here).
package com.tencent.mobileqq.colornote.swipeback;

public interface OnColorNoteAnimFinishListener {
}
