package com.belbebex.html;

/**
 * Escapes and unescapes <code>String</code>s for html.
 * 
 */
public class StringEscapeUtils {
	
	/**
	 * These are shared static instances. The tables are tried in this order, and the first to
	 * match at a position wins.
	 */
	public static final CharSequenceTranslator escapeTranslator = 
			new AggregateTranslator(
					new LookupTranslator(EntityArrays.basicEscape()),
					new LookupTranslator(EntityArrays.iso8859_1Escape()),
					new LookupTranslator(EntityArrays.html40ExtendedEscape())
	);

	public static final CharSequenceTranslator unescapeTranslator = 
			new AggregateTranslator(
					new LookupTranslator(EntityArrays.basicUnescape()),
					new LookupTranslator(EntityArrays.iso8859_1Unescape()),
					new LookupTranslator(EntityArrays.html40ExtendedUnescape()),
					new NumericEntityUnescaper()
	);

    /**
     * Escapes the characters in a <code>String</code> using HTML entities.
     * <p/>
     * For example:
     * <tt>"bread" &amp; "butter"</tt>
     * becomes:
     * <tt>&amp;quot;bread&amp;quot; &amp;amp; &amp;quot;butter&amp;quot;</tt>.
     *
     * @param input the <code>String</code> to escape, may be null
     * @return a new escaped <code>String</code>, <code>null</code> if null string input
     */
	public static final String escape(final String input) {
		return escapeTranslator.translate(input);
	}
	
	/**
	 * Unescapes a string containing entity escapes to a string
	 * containing the actual Unicode characters corresponding to the
	 * escapes.
	 * <p/>
	 * For example, the string "&amp;lt;Fran&amp;ccedil;ais&amp;gt;"
	 * will become "&lt;Fran&ccedil;ais&gt;"
	 * <p/>
	 * If an entity is unrecognized, it is left alone, and inserted
	 * verbatim into the result string. e.g. "&amp;gt;&amp;zzzz;x" will
	 * become "&gt;&amp;zzzz;x".
	 *
	 * @param input the <code>String</code> to unescape, may be null 
	 * @return a new unescaped <code>String</code>, <code>null</code> if null string input
	 */
	public static final String unescape(final String input) {
		// Unrecognized entities pass through because no translator consumes them, so each char is
		// then copied unchanged.
		return unescapeTranslator.translate(input);
	}
}
