/*
 * Shared HTML escape and unescape chains built from entity lookup tables. Null input returns null.
 */
package unnamed;

public class HtmlEscapes
{
    /**
     * Each table is a separate LookupTranslator, tried in order: basic, then Latin, then extended.
     */
    public static final CharSequenceTranslator ESCAPE = new AggregateTranslator(new CharSequenceTranslator[] { new LookupTranslator(EntityTables.basicEscape()), new LookupTranslator(EntityTables.latinEscape()), new LookupTranslator(EntityTables.extendedEscape()) });

    /**
     * Numeric references are tried last, so any named entity that matches at a position wins. The
     * unescaper uses its default option, which leaves entities without a semicolon alone.
     */
    public static final CharSequenceTranslator UNESCAPE = new AggregateTranslator(new CharSequenceTranslator[] { new LookupTranslator(EntityTables.basicUnescape()), new LookupTranslator(EntityTables.latinUnescape()), new LookupTranslator(EntityTables.extendedUnescape()), new NumericEntityUnescaper() });

    public static final String escape(String message) { return ESCAPE.translate(message); }

    public static final String unescape(String message) { return UNESCAPE.translate(message); }
}
