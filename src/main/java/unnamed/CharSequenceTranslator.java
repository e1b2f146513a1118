/*
 * Base class for translators that rewrite text one position at a time. Subclasses implement
 * translateAt, and translateTo walks the input, copying unmatched code points unchanged and
 * skipping past whatever a match consumed. Null input yields null from translate and writes
 * nothing in translateTo.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

public abstract class CharSequenceTranslator {

    // Translates at the given index and returns how many code points were consumed
    public abstract int translateAt(CharSequence input, int index, Writer out) throws IOException;

    public final String translate(CharSequence input) {
        if (input == null) {
            return null;
        }

        try {
            // The buffer is pre-sized to twice the input length as a capacity guess; StringWriter
            // grows as needed.
            StringWriter out = new StringWriter(input.length() * 2);
            translateTo(input, out);
            return out.toString();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    public final void translateTo(CharSequence input, Writer out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        }
        if (input == null) {
            return;
        }

        int pos = 0;
        int len = input.length();
        while (pos < len) {
            int consumed = translateAt(input, pos, out);

            // Nothing matched here, so one whole code point is copied unchanged. A surrogate pair
            // yields two chars, and pos advances by 2.
            if (consumed == 0) {

                char[] c = Character.toChars(Character.codePointAt(input, pos));
                out.write(c);
                pos += c.length;
                continue;
            }


            // The returned count is in code points, not chars, so each step advances by that code
            // point's char width. For "a😀b" with 2 consumed at 0, pos moves 1 + 2 = 3.
            for (int pt = 0; pt < consumed; pt++) {
                pos += Character.charCount(Character.codePointAt(input, pos));
            }
        }
    }

    /**
     * This translator goes first in the new aggregate, so it takes precedence over the ones passed
     * in.
     */
    public final CharSequenceTranslator with(CharSequenceTranslator... translators) {
        CharSequenceTranslator[] newArray = new CharSequenceTranslator[translators.length+1];
        newArray[0] = this;
        System.arraycopy(translators, 0, newArray, 1, translators.length);
        return new AggregateTranslator(newArray);
    }

    /**
     * Produces uppercase hex without a prefix or padding, for example 255 gives "FF".
     */
    public static String toHex(int codepoint) {
        return Integer.toHexString(codepoint).toUpperCase(Locale.ENGLISH);
    }

}
