package com.belbebex.html;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * Translates a CharSequence code point by code point.
 */
public abstract class CharSequenceTranslator {

    /**
     * Translate a set of code points, represented by an int index into a CharSequence,
     * into another set of code points. The number of code points consumed must be returned,
     * and the only IOExceptions thrown must be from interaction with the Writer so that
     * the top level API may reliably ignore StringWriter IOExceptions.
     *
     * @param input CharSequence that is being translated
     * @param index int representing the current point of translation
     * @param writer Writer to translate the text to
     * @return int count of code points consumed
     * @throws IOException if and only if the Writer produces an IOException
     */
    public abstract int translate(CharSequence input, int index, Writer writer) throws IOException;

    /**
     * Helper for non-Writer usage.
     * @param input CharSequence to be translated
     * @return String output of translation
     */
    public final String translate(final CharSequence input) {
        // Null input gives null, not an empty string.
        if (input == null) {
            return null;
        }
        try {
            // Capacity of twice the input length is only an initial size. The writer grows if the
            // output is longer.
            final StringWriter writer = new StringWriter(input.length() * 2);
            translate(input, writer);
            return writer.toString();
        } catch (final IOException ioe) {
            // this should never ever happen while writing to a StringWriter
            throw new RuntimeException(ioe);
        }
    }

    /**
     * Translate an input onto a Writer. This is intentionally final as its algorithm is
     * tightly coupled with the abstract method of this class.
     *
     * @param input CharSequence that is being translated
     * @param writer Writer to translate the text to
     * @throws IOException if and only if the Writer produces an IOException
     */
    public final void translate(final CharSequence input, final Writer writer) throws IOException {
        // The writer is checked before the input, so a null writer throws even when the input is
        // null.
        if (writer == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        }
        if (input == null) {
            return;
        }
        int pos = 0;
        final int len = input.length();
        while (pos < len) {
            final int consumed = translate(input, pos, writer);
            if (consumed == 0) {
                // Copies one whole code point. A supplementary character yields two chars, so for
                // U+1F600 pos advances by 2 and never stops between surrogate halves.
                final char[] c = Character.toChars(Character.codePointAt(input, pos));
                writer.write(c);
                pos+= c.length;
                continue;
            }
            // contract with translators is that they have to understand codepoints
            // and they just took care of a surrogate pair
            for (int pt = 0; pt < consumed; pt++) {
                 // The count is in code points, not chars. For example, 3 consumed over "a",
                 // U+1F600, "b" advances pos by 1 + 2 + 1 = 4.
                 pos += Character.charCount(Character.codePointAt(input, pos));
            }
        }
    }

    /**
     * Returns a translator that applies this translator followed by the given translators.
     *
     * @param translators CharSequenceTranslator array to aggregate
     * @return CharSequenceTranslator that is the aggregate of the translators
     */
    public final CharSequenceTranslator with(final CharSequenceTranslator... translators) {
        // This translator goes first in the aggregate, so it wins over the given ones.
        final CharSequenceTranslator[] newArray = new CharSequenceTranslator[translators.length + 1];
        newArray[0] = this;
        System.arraycopy(translators, 0, newArray, 1, translators.length);
        return new AggregateTranslator(newArray);
    }
    
    /**
     * Returns an upper case hexadecimal <code>String</code> for the given
     * character.
     *
     * @param codepoint The codepoint to convert.
     * @return An upper case hexadecimal <code>String</code>.
     */
    public static String hex(final int codepoint) {
        // The fixed locale keeps the result independent of the device's default locale. For
        // example, 0xe9 gives "E9".
        return Integer.toHexString(codepoint).toUpperCase(Locale.ENGLISH);
    }
}
