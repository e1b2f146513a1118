package com.belbebex.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTML escaping rules that the rich-media screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StringEscapeUtilsTest {

    @Test
    public void escapesAndUnescapesNamedEntities() {
        String text = "<b>\"bread\" & butter</b> \u00e7a \u03b1";
        String escaped = StringEscapeUtils.escape(text);
        assertEquals("&lt;b&gt;&quot;bread&quot; &amp; butter&lt;/b&gt; &ccedil;a &alpha;", escaped);
        assertEquals(text, StringEscapeUtils.unescape(escaped));
        assertNull(StringEscapeUtils.escape(null));
    }

    @Test
    public void unescapesNumericEntitiesOnlyWithSemicolon() {
        assertEquals("AB\ud83d\ude00", StringEscapeUtils.unescape("&#65;&#x42;&#x1F600;"));
        // without a semicolon, an unknown name or no digits, the text stays as it is
        assertEquals("&#65 &zzzz; &#; &#x", StringEscapeUtils.unescape("&#65 &zzzz; &#; &#x"));
    }
}
