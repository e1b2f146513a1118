/*
 * Replaces the longest matching key from a table of string pairs. Matches are found with HashMap
 * lookups, so the input's subSequence must equal and hash like a key, as it does when both are
 * Strings.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

public class LookupTranslator extends CharSequenceTranslator {

     private final HashMap lookupMap;
     private final int shortest;

     private final int longest;

     /**
      * In each pair, element 0 is the key and element 1 the replacement. A duplicate key keeps the
      * last replacement. With no pairs, shortest stays MAX_VALUE and longest stays 0, so nothing
      * ever matches.
      */
     public LookupTranslator(CharSequence[] ... lookup) {
        lookupMap = new HashMap();
        int _shortest = Integer.MAX_VALUE;
        int _longest = 0;
        if (lookup != null) {
            for (CharSequence[] seq : lookup) {
                this.lookupMap.put(seq[0], seq[1]);
                int sz = seq[0].length();
                if (sz < _shortest) {
                    _shortest = sz;
                }
                if(sz > _longest) {
                    _longest = sz;
                }
            }
        }
        this.shortest = _shortest;
        this.longest = _longest;
    }

    // Tries the longest matching key first
    @Override
    public int translateAt(CharSequence input, int index, Writer out) throws IOException {

         // Lengths are tried from longest down, so the longest key wins when several match. For
         // example, with keys of length 2 to 6 at index 3 of a 6-char input, only lengths 3 and 2
         // are tried.
         for (int i = longest; i >= shortest; i--) {

             if (index + i > input.length()) {
                continue;
            }

             CharSequence subSeq = input.subSequence(index, index + i);

             CharSequence result = (CharSequence) this.lookupMap.get(subSeq);

             if (result != null) {
                out.write(result.toString());
                 // The returned count is the key length in chars.
                 return i;
             }
        }
        return 0;
    }
}
