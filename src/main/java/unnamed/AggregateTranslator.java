/*
 * Combines several translators so that, at each position, the first one that consumes input wins.
 * Later translators are tried only when every earlier one returned 0.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public class AggregateTranslator extends CharSequenceTranslator {

    private final CharSequenceTranslator[] translators;

    public AggregateTranslator(CharSequenceTranslator... translators) {
        // The array is copied so that later writes to the caller's varargs array do not change the
        // chain. The copy is shallow, so the translators themselves are shared.
        this.translators = (CharSequenceTranslator[])cloneArray((Object[]) translators);
    }

    // Returns the first non-zero count consumed by the translators in order
    @Override
    public int translateAt(CharSequence input, int index, Writer out) throws IOException {
        for (CharSequenceTranslator translator : translators) {
            int consumed = translator.translateAt(input, index, out);
            // Order matters: an earlier translator that matches shadows any later one that would
            // also match here.
            if(consumed != 0) {
                return consumed;
            }
        }
        return 0;
    }

    public static Object[] cloneArray(Object[] array) {
        return array == null ? null : (Object[]) array.clone();
    }
}
