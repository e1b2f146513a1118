// Stand-in for the host's colour-note data source: supplies the note for the current screen.
package com.tencent.mobileqq.colornote;

import com.tencent.mobileqq.colornote.data.ColorNote;

public interface IServiceInfo {
    ColorNote getColorNote();
}
