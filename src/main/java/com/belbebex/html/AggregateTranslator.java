package com.belbebex.html;

import java.io.IOException;
import java.io.Writer;

/**
 * An aggregate translator used to apply multiple {@link CharSequenceTranslator}s to a single input.
 */
public class AggregateTranslator extends CharSequenceTranslator {

    /**
     * Copied at construction, so later writes to the caller's array have no effect.
     */
    private final CharSequenceTranslator[] translators;

    /**
     * Specify the translators to be used at creation time.
     *
     * @param translators CharSequenceTranslators to aggregate
     */
    public AggregateTranslator(final CharSequenceTranslator... translators) {
        this.translators = clone(translators);
    }

    /**
     * The first translator to consume entire input wins.
     *
     * @param input    CharSequence that is being translated
     * @param index    int representing the current point of translation
     * @param writer   Writer to translate the text to
     * @return The number of characters translated as a result of calling translate
     */
    @Override
    public int translate(final CharSequence input, final int index, final Writer writer) throws IOException {
        // Order is priority: a later translator is only tried when all earlier ones consumed
        // nothing.
        for (final CharSequenceTranslator translator : translators ) {
            final int consumed = translator.translate(input, index, writer);
            // Any non-zero count stops the search, even one that covers just part of the remaining
            // input.
            if (consumed != 0) {
                return consumed;
            }
        }
        // Zero tells the caller to copy the current code point unchanged.
        return 0;
    }
    
    /**
     * <p>Clones an array returning a typecast result and handling
     * {@code null}.
     *
     * <p>This method returns {@code null} for a {@code null} input array.
     *
     * @param <T> the component type of the array
     * @param array  the array to clone, may be {@code null}
     * @return the cloned array, {@code null} if {@code null} input
     */
    public static <T> T[] clone(final T[] array) {
        if (array == null) {
            return null;
        }
        return array.clone();
    }

}
