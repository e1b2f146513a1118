/*
 * Holds one search hit: its source text, keyword, matched text, end-exclusive offsets into
 * sourceText and a bitmask of FLAG_ values covered by MODE_MASK. ellipsizeAround mutates this
 * object in place and returns it.
 */
package unnamed;

import java.util.regex.Pattern;

public class SearchHit
{
    public String sourceText;
    public String keyword;

    public String text;
    public int start;
    public int end;
    public int mode;

    public static final int MODE_MASK = 0x1F;
    public static final int FLAG_FIRST = 0x01;
    public static final int FLAG_CASE_INSENSITIVE = 0x02;
    public static final int FLAG_FULL_PINYIN = 0x04;
    public static final int FLAG_INITIALS = 0x08;
    public static final int FLAG_FIXED_SPAN = 0x10;

    /**
     * Acts only when text is shorter than minChars: marker-plus-face-name sequences near the hit
     * collapse to the marker plus one index character, then sourceText is cut to a snippet and
     * start and end are shifted to follow it.
     */
    public SearchHit ellipsizeAround(int minChars, int lookupDeeps)
    {
        if (text != null && minChars > text.length())
        {
            StringBuilder sb = new StringBuilder();

            // room is half the spare characters capped at 6 and roomRight takes the rest; text of
            // 4 with minChars 20 gives 6 and 10.
            int room = Math.min((minChars - text.length()) >> 1, 6);
            int roomRight = minChars - text.length() - room;

            // search the right part
            int lookupFrom = end + Math.max(minChars, lookupDeeps);
            int imgCode = sourceText.indexOf('\u0014', start - Math.max(minChars, lookupDeeps));
            if (-1 != imgCode)
            {
                // replace each face name following a face mark by the face index
                for (int j = 0; j < FaceConfig.faceNames.length; ++j)
                {
                    while (true)
                    {
                        int i = sourceText.indexOf("\u0014" + FaceConfig.faceNames[j], imgCode);
                        if (-1 == i || i >= lookupFrom)
                        {
                            break;
                        }

                        sourceText = sourceText.replaceFirst(Pattern.quote("\u0014" + FaceConfig.faceNames[j]), "\u0014" + (char) j);

                        // Collapsing shortens the text by the name length minus one; later offsets
                        // shift left by that much, a start inside the name moves past the index
                        // character, an end inside it moves to the marker.
                        int diff = FaceConfig.faceNames[j].length() - 1;
                        if (diff > 0)
                        {
                            if (start >= i + 2 + diff)
                            {
                                start -= diff;
                            }
                            else if (start >= i)
                            {
                                // set to the position inside the string
                                start = 2 + i;
                            }

                            if (end >= i + 2 + diff)
                            {
                                end -= diff;
                            }
                            else if (end > i)
                            {
                                // set to the position inside the string
                                end = i;
                            }

                            if (end < start)
                            {
                                end = start;
                            }
                        }
                    }
                }
            }

            // Near the beginning the first minChars characters are kept, plus one more if the last
            // kept one is a marker, so a marker keeps its index character.
            if (start < room)
            {
                int lpos = Math.min(minChars, sourceText.length());
                if (lpos < sourceText.length() && sourceText.charAt(lpos - 1) == '\u0014')
                {
                    ++lpos;
                }

                sb.append(sourceText.substring(0, lpos));
                if (lpos != sourceText.length())
                {
                    // append ellipsize attached to the ending.
                    sb.append("\u2026");
                }

                sourceText = sb.toString();
            }
            else if (end + roomRight >= sourceText.length())
            {
                int lpos = sourceText.length();
                int rpos = Math.min(start - room, (lpos - lookupDeeps > 0) ? (lpos - lookupDeeps) : 0);
                if (rpos > 0 && sourceText.charAt(rpos - 1) == '\u0014')
                {
                    --rpos;
                }

                if (rpos > 0)
                {
                    sb.append("\u2026");
                    start -= rpos - 1;
                    end -= rpos - 1;
                }

                sb.append(sourceText.substring(rpos));
                sourceText = sb.toString();
            }
            else
            {
                // Otherwise the window runs from room before the hit to roomRight after it: a hit
                // at 30 to 34 in 100 marker-free characters yields ellipsis, characters 24 to 43,
                // ellipsis, and moves to 7 to 11.
                int rpos = start - room;
                int lpos = end + roomRight;

                if (rpos > 0 && sourceText.charAt(rpos - 1) == '\u0014')
                {
                    --rpos;
                }

                if (lpos < sourceText.length() && sourceText.charAt(lpos - 1) == '\u0014')
                {
                    ++lpos;
                }

                if (rpos > 0)
                {
                    sb.append("\u2026");
                    start += 1;
                    end += 1;
                }

                sb.append(sourceText.substring(rpos, lpos));

                if (lpos < sourceText.length())
                {
                    sb.append("\u2026");
                }

                sourceText = sb.toString();
                start -= rpos;
                end -= rpos;
            }
        }

        return this;
    }

    @Override
    public String toString()
    {
        return text + ", (" + start + ", " + end + "), mode=" + mode;
    }
}
