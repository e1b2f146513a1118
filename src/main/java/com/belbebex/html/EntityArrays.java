/*
 * Thin static accessors over commons-lang3's deprecated entity tables; each returns whatever the
 * matching library method returns, and the annotation silences the deprecation warnings.
 */
package com.belbebex.html;

/**
 * The entity tables that {@link StringEscapeUtils} translates with: each pair holds the text at [0]
 * and its replacement at [1]. The tables themselves come from commons-lang3.
 */
@SuppressWarnings("deprecation")
public class EntityArrays {

    /**
     * The basic table covers the double quote, the ampersand and the two angle brackets, e.g. "&"
     * ↔ "&amp;".
     */
    public static String[][] basicEscape() { return org.apache.commons.lang3.text.translate.EntityArrays.BASIC_ESCAPE(); }

    /**
     * Each unescape table is the matching escape table with its pairs swapped.
     */
    public static String[][] basicUnescape() { return org.apache.commons.lang3.text.translate.EntityArrays.BASIC_UNESCAPE(); }

    /**
     * Latin-1 characters from the no-break space upward, e.g. "©" ↔ "&copy;".
     */
    public static String[][] iso8859_1Escape() { return org.apache.commons.lang3.text.translate.EntityArrays.ISO8859_1_ESCAPE(); }

    public static String[][] iso8859_1Unescape() { return org.apache.commons.lang3.text.translate.EntityArrays.ISO8859_1_UNESCAPE(); }

    /**
     * HTML 4.0 extended entities beyond ISO-8859-1, such as Greek letters, arrows and math
     * symbols.
     */
    public static String[][] html40ExtendedEscape() { return org.apache.commons.lang3.text.translate.EntityArrays.HTML40_EXTENDED_ESCAPE(); }

    public static String[][] html40ExtendedUnescape() { return org.apache.commons.lang3.text.translate.EntityArrays.HTML40_EXTENDED_UNESCAPE(); }
}
