/*
 * Replaces parts of the input by table lookup, trying the longest key length first so that a
 * longer key wins over a shorter one with the same prefix.
 */
package com.belbebex.html;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

public class LookupTranslator extends CharSequenceTranslator {

    private final HashMap<CharSequence, CharSequence> lookupMap = new HashMap<CharSequence, CharSequence>();
    private final int shortest;
    private final int longest;

    /**
     * Each pair maps seq[0] to seq[1]; with no pairs, shortest stays Integer.MAX_VALUE and longest
     * stays 0, so translate never matches.
     */
    public LookupTranslator(final CharSequence[]... lookup) {
        int _shortest = Integer.MAX_VALUE;
        int _longest = 0;
        if (lookup != null) {
            for (final CharSequence[] seq : lookup) {
                this.lookupMap.put(seq[0], seq[1]);
                final int sz = seq[0].length();
                if (sz < _shortest) {
                    _shortest = sz;
                }
                if (sz > _longest) {
                    _longest = sz;
                }
            }
        }
        this.shortest = _shortest;
        this.longest = _longest;
    }

    @Override
    public int translate(final CharSequence input, final int index, final Writer writer) throws IOException {
        // With keys of lengths 2 and 4 and a 5-char input at index 3, lengths 4 and 3 run past the
        // end, so only length 2 is looked up.
        for (int i = this.longest; i >= this.shortest; i--) {
            if (index + i > input.length()) {
                continue;
            }
            final CharSequence subSeq = input.subSequence(index, index + i);
            final CharSequence result = this.lookupMap.get(subSeq);
            if (result != null) {
                writer.write(result.toString());
                return i;
            }
        }
        return 0;
    }
}
