/*
 * Finds keyword occurrences in a text and reports them as SearchHit records, letting ASCII letters
 * in the keyword also match Chinese characters through a SpellingResolver's full spelling or
 * initials. search splits the keyword into letter and non-letter runs, turns each letter run into
 * a regex capture group and each other run into a quoted literal, then checks every regex match
 * group by group against the lowered text or the resolver output. Hits carry source offsets and a
 * mode built from SearchHit flags. containsLetter and containsChinese classify strings for search,
 * and indexOfFlexible is a standalone case-aware indexOf.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavSearchMatcher
{
    /**
     * whether a string contains any letter.
     *
     * @param str the string
     * @return true if @param{str} contains at least one letter
     */
    public static boolean containsLetter(String str)
    {
        // Only ASCII letters count, so accented or full-width letters give false; find() succeeds
        // on the first letter anywhere in the string.
        return Pattern.compile("[a-zA-Z]{1}").matcher(str).find();
    }

    /**
     * whether a string contains any chinese character.
     *
     * @param str the string
     * @return true if @param{str} contains at least one chinese character
     */
    public static boolean containsChinese(String str)
    {
        // The class covers U+4E00 to U+9FA5, the basic CJK ideograph block; Chinese punctuation
        // and ideographs outside that block do not count.
        return Pattern.compile("[\u4E00-\u9FA5]{1}").matcher(str).find();
    }

    /**
     * find substr in the source string, support Cn & EN characters
     *
     * @param key        the key string
     * @param source     the source string
     * @param start      the offset
     * @param ignoreCase whether letters are compared case-insensitively
     * @return the index found, or -1
     */
    public static int indexOfFlexible(String key, String source, int start, boolean ignoreCase)
    {
        // An empty or null key yields -1, where String.indexOf with an empty key would return
        // start instead.
        if (TextUtils.isEmpty(key) || source == null)
        {
            return -1;
        }
        else if (ignoreCase && containsLetter(key))
        {
            // Case folding applies only when the key has an ASCII letter; both strings are
            // lowered, so "Ab" is found in "xaB" at 1.
            return source.toLowerCase().indexOf(key.toLowerCase(), start);
        }
        else
        {
            return source.indexOf(key, start);
        }
    }


    /**
     * Returns up to max hits in the order found, or null when the keyword is empty, the source is
     * null, max is zero or less, or nothing matched; an empty list is never returned.
     */
    public static List<SearchHit> search(String keyword, String source, int start, int max, int flags, SpellingResolver resolver)
    {
        if (TextUtils.isEmpty(keyword) || source == null)
        {
            return null;
        }

        List<SearchHit> results = new ArrayList<SearchHit>();

        boolean hasLetter = containsLetter(keyword);


        // A keyword without ASCII letters cannot match through spelling, so it is searched
        // literally; quoting keeps characters such as "." literal, and each hit spans exactly the
        // keyword.
        if (!hasLetter)
        {
            Matcher matcher = Pattern.compile(Pattern.quote(keyword)).matcher(source);
            while (matcher.find() && results.size() < max)
            {
                SearchHit hit = new SearchHit();
                hit.sourceText = source;
                hit.keyword = keyword;
                hit.text = keyword;
                hit.mode = SearchHit.FLAG_FIRST;
                hit.start = matcher.start();
                hit.end = hit.start + keyword.length();

                results.add(hit);
            }
        }
        else
        {
            // parts alternates letter runs and non-letter runs in keyword order, each with its
            // text and offsets in the keyword; "ab-cd" gives "ab" (0,2), "-" (2,3) and "cd" (3,5).
            ArrayList<SearchHit> parts = new ArrayList<SearchHit>();

            // split the keyword into letter and non-letter segments
            Matcher segs = Pattern.compile("[a-zA-Z]+").matcher(keyword);

            int offset = 0;
            while (segs.find())
            {
                SearchHit seg = new SearchHit();
                seg.text = segs.group();
                seg.start = segs.start();
                seg.end = segs.end();

                // Text between the previous letter run and this one becomes its own non-letter
                // part, added before the letter run so the alternation holds.
                if (seg.start > offset)
                {
                    SearchHit left = new SearchHit();
                    left.text = keyword.substring(offset, seg.start);
                    left.start = offset;
                    left.end = seg.start;

                    parts.add(left);
                }

                parts.add(seg);
                offset = seg.end;
            }

            // Trailing non-letter text after the last letter run, such as "1" in "ab1", becomes
            // the final part.
            if (offset < keyword.length())
            {
                SearchHit left = new SearchHit();
                left.text = keyword.substring(offset);
                left.start = offset;
                left.end = keyword.length();

                parts.add(left);
            }

            // build the search pattern, letter segments are lowered when searching case-insensitively
            StringBuilder searchText = new StringBuilder();
            // Chinese characters may fill letter groups only when a resolver exists and full
            // spelling or initials were requested; otherwise groups accept ASCII letters only.
            boolean searchCnChars = (resolver != null && (flags & (SearchHit.FLAG_FULL_PINYIN | SearchHit.FLAG_INITIALS)) > 0);
            String searchInnerChars = searchCnChars ? "[a-zA-Z\u4E00-\u9FA5]" : "[a-zA-Z]";
            boolean ignoreCase = (flags & SearchHit.FLAG_CASE_INSENSITIVE) > 0;

            for (SearchHit seg : parts)
            {
                // Each letter part becomes one capture group and each other part a quoted literal,
                // so the regex has exactly one group per letter part.
                if (containsLetter("" + seg.text.charAt(0)))
                {
                    if (ignoreCase)
                    {
                        // convert to lower cases
                        seg.text = seg.text.toLowerCase();
                    }

                    // For a single-run keyword the group is unbounded and the captured run is
                    // searched inside later, so "ab" first matches the whole run "xxab" and the
                    // hit is then found at offset 2 within it.
                    if (parts.size() == 1)
                    {
                        // if there are only one segment, search any characters
                        searchText.append("(" + searchInnerChars + "+)");
                    }
                    else if (searchCnChars)
                    {
                        // Several letters can come from fewer Chinese characters, so a slot
                        // accepts 1 to n characters, e.g. "zg" gives {1,2}.
                        searchText.append("(" + searchInnerChars + "{1," + (seg.end - seg.start) + "})");
                    }
                    else
                    {
                        // search with stric length otherwise
                        searchText.append("(" + searchInnerChars + "{" + (seg.end - seg.start) + "})");
                    }
                }
                else
                {
                    // Non-letter parts must appear verbatim and are not captured; for "ab-cd"
                    // without Chinese matching the pattern is ([a-zA-Z]{2})\Q-\E([a-zA-Z]{2}).
                    searchText.append(Pattern.quote(seg.text));
                }
            }

            // Regex matches are found left to right without overlap; each is only a candidate
            // until its groups pass the checks below.
            Matcher matcher = Pattern.compile(searchText.toString()).matcher(source);
            // Because parts alternate, group i maps to part (i-1)*2 when the keyword starts with a
            // letter and (i-1)*2+1 otherwise; for "1a2b" group 2 maps to part 3, "b".
            boolean isFirstPartLetter = containsLetter("" + parts.get(0).text.charAt(0));

            Pattern cnChar = Pattern.compile("[\u4E00-\u9FA5]{1}");

            // firstResult spans the whole regex match and is kept only if every group passes;
            // single-run keywords add their hits directly and always drop it.
            while (results.size() < max && matcher.find())
            {
                SearchHit firstResult = new SearchHit();
                int matchedMode = 0;

                firstResult.start = matcher.start();
                firstResult.end = matcher.end();

                boolean match = true;

                // The group loop stops at the first failing group, and also once max hits exist.
                for (int i = 1; results.size() < max && i <= matcher.groupCount(); ++i)
                {
                    String str = matcher.group(i);
                    SearchHit seg = parts.get((i - 1) * 2 + (isFirstPartLetter ? 0 : 1));

                    // convert all characters to lower cases
                    if (ignoreCase)
                    {
                        // The lowered group is compared with the lowered seg.text; the
                        // case-insensitive flag is added on each processed group, whether or not
                        // the text had upper case.
                        str = str.toLowerCase();
                        matchedMode |= SearchHit.FLAG_CASE_INSENSITIVE;
                    }

                    if (containsChinese(str))
                    {
                        // For a single-run keyword the captured run is scanned three ways in turn,
                        // literally, by full spelling and by initials, each pass adding its own
                        // hits until max is reached.
                        if (parts.size() == 1)
                        {
                            int pos = 0;

                            while (results.size() < max)
                            {
                                // The next scan resumes right after each hit, so literal hits
                                // within a run do not overlap; seg.text has the keyword's length
                                // here because the keyword is one part.
                                int found = str.indexOf(seg.text, pos);
                                if (found == -1)
                                {
                                    break;
                                }

                                pos = keyword.length() + found;

                                SearchHit result = new SearchHit();
                                result.sourceText = source;
                                result.keyword = keyword;

                                // Offsets inside str are shifted by the group's start to become
                                // source offsets.
                                result.start = found + matcher.start(i);
                                result.end = result.start + keyword.length();

                                result.text = source.substring(result.start, result.end);
                                result.mode = matchedMode != 0 ? matchedMode : SearchHit.FLAG_FIRST;

                                results.add(result);
                            }

                            // search all of the appearances of search word
                            if (searchCnChars && (flags & SearchHit.FLAG_FULL_PINYIN) > 0 && results.size() < max)
                            {
                                // The whole run is spelled at once; a null spelling skips this
                                // pass.
                                String spell = resolver.resolve(str, true);
                                if (spell != null)
                                {
                                    // the second search follows the same pattern as the first case:
                                    // search for each appearances
                                    Matcher chars = cnChar.matcher(str);
                                    // Each character whose spelling is longer than one letter is
                                    // recorded as its offset in the spelling plus its spelling
                                    // length; the offset adds the extra letters of earlier
                                    // entries, treating other characters as one letter each. If 中
                                    // spells "zhong" and 国 "guo", "中国" gives [0,5] and [5,3].
                                    ArrayList<int []> nonSingleCn = new ArrayList<int []>();
                                    int rightRefChar = 0;
                                    while (chars.find())
                                    {
                                        String cnSpell = resolver.resolve(chars.group(), true);
                                        if (cnSpell != null && cnSpell.length() > 1)
                                        {
                                            nonSingleCn.add(new int [] { chars.start() + rightRefChar, cnSpell.length() });
                                            rightRefChar += (cnSpell.length() - 1);
                                        }
                                    }
                                    int spellPos = 0;

                                    while (results.size() < max)
                                    {
                                        int found = spell.indexOf(seg.text, spellPos);
                                        if (found == -1)
                                        {
                                            break;
                                        }

                                        spellPos = keyword.length() + found;

                                        SearchHit result = new SearchHit();
                                        result.sourceText = source;
                                        result.keyword = keyword;

                                        // Start and end begin as spelling offsets and shrink by
                                        // the extra letters of entries before them, and an end
                                        // inside an entry is pulled back onto that character.
                                        // Searching "guo" in "中国" finds 5; start 5 drops to 1 and
                                        // end 8 to 2, giving "国".
                                        result.start = found + matcher.start(i);
                                        result.end = result.start + keyword.length();
                                        // map spelling positions back to source positions
                                        for (int [] ncCn : nonSingleCn)
                                        {
                                            if (found >= ncCn[0] + ncCn[1])
                                            {
                                                result.start -= ncCn[1] - 1;
                                            }
                                            else if (found > ncCn[0])
                                            {
                                                result.start -= found - ncCn[0];
                                            }
                                            if (keyword.length() + found >= ncCn[0] + ncCn[1])
                                            {
                                                result.end -= ncCn[1] - 1;
                                            }
                                            else if (keyword.length() + found > ncCn[0])
                                            {
                                                result.end -= keyword.length() + found - ncCn[0] - 1;
                                            }
                                        }

                                        result.text = source.substring(result.start, result.end);
                                        result.mode = matchedMode | SearchHit.FLAG_FULL_PINYIN;

                                        results.add(result);
                                    }
                                }
                            }

                            if (searchCnChars && (flags & SearchHit.FLAG_INITIALS) > 0 && results.size() < max)
                            {
                                // The initials pass records characters whose initials are longer
                                // than one letter in the same way as the spelling pass.
                                String emb = resolver.resolve(str, false);
                                if (emb != null)
                                {
                                    Matcher chars = cnChar.matcher(str);

                                    ArrayList<int []> nonSingleInitCn = new ArrayList<int []>();
                                    int rightRefChar = 0;

                                    while (chars.find())
                                    {
                                        String spell = resolver.resolve(chars.group(), false);
                                        if (spell != null && spell.length() > 1)
                                        {
                                            // try matching segs even though initials are resolved with mutible characters
                                            nonSingleInitCn.add(new int [] { chars.start() + rightRefChar, spell.length() });
                                            rightRefChar += (spell.length() - 1);
                                        }
                                    }

                                    int embPos = 0;
                                    while (results.size() < max)
                                    {
                                        int found = emb.indexOf(seg.text, embPos);
                                        if (found == -1)
                                        {
                                            break;
                                        }

                                        embPos = found + keyword.length();

                                        // A hit whose start falls strictly inside a recorded entry
                                        // is skipped, and without FLAG_FIXED_SPAN so is one whose
                                        // end falls strictly inside; skipped hits still advance
                                        // embPos.
                                        boolean duplicated = false;
                                        for (int [] ncCn : nonSingleInitCn)
                                        {
                                            duplicated |= (found > ncCn[0] && found < (ncCn[0] + ncCn[1]));

                                            // do not search if multibyte initial characters appeared
                                            if ((flags & SearchHit.FLAG_FIXED_SPAN) == 0)
                                            {
                                                duplicated |= (keyword.length() + found > ncCn[0] && (keyword.length() + found) < (ncCn[0] + ncCn[1]));
                                            }

                                            if (duplicated)
                                            {
                                                break;
                                            }
                                        }

                                        if (duplicated)
                                        {
                                            continue;
                                        }

                                        SearchHit result = new SearchHit();
                                        result.sourceText = source;
                                        result.keyword = keyword;

                                        // 在第一次命中时候，需要以属于时估算由于多音字造成的右侧偏移
                                        result.start = matcher.start(i) + found;
                                        // With no recorded entries the mapping is direct: if "中国人"
                                        // has initials "zgr", "gr" is found at 1 and covers run
                                        // offsets 1 to 3, "国人".
                                        result.end = result.start + keyword.length();

                                        for (int [] ncCn : nonSingleInitCn)
                                        {
                                            // adjust indices if multibyte initial characters appeared
                                            // 多音字发生在命中关键字之后
                                            if (found > ncCn[0])
                                            {
                                                result.start -= (ncCn[1] - 1);
                                            }

                                            // The loop ends at the first entry that lies wholly
                                            // after the hit's end, or that contains the end
                                            // without FLAG_FIXED_SPAN, so later entries no longer
                                            // shift the hit.
                                            if (keyword.length() + found >= ncCn[0] + ncCn[1])
                                            {
                                                result.end -= ncCn[1] - 1;
                                            }
                                            else if ((flags & SearchHit.FLAG_FIXED_SPAN) > 0 && (keyword.length() + found) > ncCn[0])
                                            {
                                                // not matching if multibyte initial characters appeared within search keyword
                                                result.end -= (keyword.length() + found) - ncCn[0] - 1;
                                            }
                                            else
                                            {
                                                break;
                                            }
                                        }

                                        result.text = source.substring(result.start, result.end);
                                        result.mode = matchedMode | SearchHit.FLAG_INITIALS;

                                        results.add(result);
                                    }
                                }
                            }

                            // the segment has been searched on all ways, no whole match to record
                            match = false;
                            break;
                        }
                        else if (searchCnChars)
                        {
                            // search resolver text first for chinese character mode
                            if ((flags & SearchHit.FLAG_FULL_PINYIN) > 0)
                            {
                                // With several parts a Chinese group must spell exactly as its
                                // letter part, so "中国" passes for "zhongguo" if the resolver
                                // spells it that way.
                                String spell = resolver.resolve(str, true);
                                if (spell != null)
                                {
                                    match &= spell.equals(seg.text);
                                    if (match)
                                    {
                                        matchedMode |= SearchHit.FLAG_FULL_PINYIN;
                                    }
                                }
                            }

                            // initials are quite more complex
                            if ((!match || (flags & SearchHit.FLAG_FULL_PINYIN) == 0) && (flags & SearchHit.FLAG_INITIALS) > 0)
                            {
                                // Initials are tried when full spelling is off or did not match; a
                                // null result rejects the candidate.
                                String emb = resolver.resolve(str, false);
                                if (emb == null)
                                {
                                    match = false;
                                    break;
                                }

                                matchedMode |= SearchHit.FLAG_INITIALS;

                                // A middle group lies between two literals, so every one of its
                                // characters belongs to the keyword part.
                                if (seg != parts.get(0) && seg != parts.get(parts.size() - 1))
                                {
                                    // search text in middle is not as flexible as the first or last part,
                                    // for it only takes prefix chinese characters
                                    match = (emb.equals(seg.text));
                                }
                                else
                                {
                                    // search for the first or last segment
                                    // compute multibyte characters positions first
                                    Matcher chars = cnChar.matcher(str);

                                    int rightRefChar = 0;
                                    ArrayList<int []> nonSingleInitCn = new ArrayList<int []>();
                                    while (chars.find())
                                    {
                                        String spell = resolver.resolve(chars.group(), false);
                                        if (spell != null && spell.length() > 1)
                                        {
                                            // try matching segs even though initials are resolved with mutible characters
                                            nonSingleInitCn.add(new int [] { chars.start() + rightRefChar, spell.length() });
                                            rightRefChar += (spell.length() - 1);
                                        }
                                    }
                                    int refChar;
                                    // The first group may have captured extra leading characters,
                                    // so its initials need only end with the part, which starts at
                                    // refChar in emb; the last group need only start with it, and
                                    // there refChar is where the part ends. For a first group
                                    // "大中国" with initials "dzg" and part "zg", refChar is 1.
                                    if (seg == parts.get(0))
                                    {
                                        refChar = emb.length() - seg.text.length();
                                        match = emb.endsWith(seg.text);
                                    }
                                    else
                                    {
                                        refChar = seg.text.length();
                                        match = emb.startsWith(seg.text);
                                    }

                                    if (match)
                                    {
                                        // confirm segs out of boundaries
                                        for (int [] ncCn : nonSingleInitCn)
                                        {
                                            // The part's boundary must not fall strictly inside a
                                            // recorded entry; without FLAG_FIXED_SPAN the position
                                            // a keyword length beyond it must not either.
                                            match &= (refChar <= ncCn[0] || refChar >= (ncCn[0] + ncCn[1]));
                                            if ((flags & SearchHit.FLAG_FIXED_SPAN) == 0)
                                            {
                                                match &= ((keyword.length() + refChar <= ncCn[0] || (keyword.length() + refChar) >= (ncCn[0] + ncCn[1])));
                                            }
                                            if (!match)
                                            {
                                                break;
                                            }
                                        }
                                    }

                                    // if segs matches search text, adjustt match position
                                    if (match)
                                    {
                                        // The hit is narrowed to the characters the part covers:
                                        // for the first group the start becomes the group end
                                        // minus the part length, then moves right by the extra
                                        // letters of entries at or after refChar, so "大中国" with
                                        // "zg" and single-letter initials starts at "中".
                                        if (seg == parts.get(0))
                                        {
                                            // mark start boundarie on the matching input text
                                            // 在命中文本上记录由于多音字会造成偏移的位置
                                            firstResult.start = matcher.end(i) - seg.text.length();
                                            for (int [] ncCn : nonSingleInitCn)
                                            {
                                                // if mutiple character initial placed behind the
                                                // matching segment, move searching boundary backward
                                                // 如果多音字发生在命中关键字之前，则记录之
                                                if (refChar <= ncCn[0])
                                                {
                                                    firstResult.start += (ncCn[1] - 1);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // mark end boundarie on the matching input text
                                            // 在命中文本上记录由于多音字会造成偏移的位置
                                            firstResult.end = matcher.start(i) + seg.text.length();
                                            // For the last group the end becomes the group start
                                            // plus the part length, less the extra letters of
                                            // entries wholly before refChar, and with
                                            // FLAG_FIXED_SPAN less the overhang of an entry
                                            // containing refChar.
                                            for (int [] ncCn : nonSingleInitCn)
                                            {
                                                // adjust indices if multibyte initial characters appeared
                                                // 多音字发生在命中关键字之后
                                                if (refChar >= ncCn[0] + ncCn[1])
                                                {
                                                    firstResult.end -= ncCn[1] - 1;
                                                }
                                                else if (refChar > ncCn[0] && (flags & SearchHit.FLAG_FIXED_SPAN) > 0)
                                                {
                                                    firstResult.end -= refChar - ncCn[0] - 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (!match)
                            {
                                // no chinese characters could be matched, break out of the loop
                                // 如果中文字符没有任何方式可以命中，跳出组匹配循环
                                break;
                            }
                        }
                        else
                        {
                            // chinese characters not resolvable in search keyword,
                            // anyhow, other matches seem to be failing in ealier comparesions.
                            // 搜索关键字有中文字符不能转成拼音或首字母，加上 regexp 都不能满足匹配上
                            // 要求，所以其实可以不再往下做搜索了
                            match = false;
                            break;
                        }
                    }
                    else if (parts.size() == 1)
                    {
                        // A letter-only run for a single-run keyword: each literal occurrence
                        // becomes its own hit, and the whole run is not recorded since it may be
                        // longer than the keyword.
                        int pos = 0;

                        while (results.size() < max)
                        {
                            int found = str.indexOf(seg.text, pos);
                            if (found == -1)
                            {
                                break;
                            }

                            pos = keyword.length() + found;

                            SearchHit result = new SearchHit();
                            result.sourceText = source;
                            result.keyword = keyword;

                            result.start = found + matcher.start(i);
                            result.end = result.start + keyword.length();

                            result.text = source.substring(result.start, result.end);
                            result.mode = matchedMode != 0 ? matchedMode : SearchHit.FLAG_FIRST;

                            results.add(result);
                        }

                        // if a segment matches input text, it has been marked as the serach result,
                        // no need to search the resolver text.
                        match = false;
                        break;
                    }
                    else
                    {
                        // Other letter groups hold only ASCII letters and must equal their part
                        // after optional lowering; with exact-length groups this is the whole
                        // check.
                        match &= str.equals(seg.text);
                        if (!match)
                        {
                            break;
                        }
                    }
                }

                if (match)
                {
                    firstResult.sourceText = source;
                    firstResult.keyword = keyword;

                    // start and end may have been narrowed by the initials checks on the first and
                    // last groups, so the text is cut from them rather than from the regex match.
                    firstResult.text = source.substring(firstResult.start, firstResult.end);
                    firstResult.mode = matchedMode != 0 ? matchedMode : SearchHit.FLAG_FIRST;

                    results.add(firstResult);
                }
            }
        }

        return results.size() > 0 ? results : null;
    }
}
