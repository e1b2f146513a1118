/*
 * Finds occurrences of a keyword in a source string and can match Latin letters against Chinese
 * characters by full pinyin or by initials through a PinyinConverter. A keyword without Latin
 * letters is matched literally. Otherwise match splits the keyword into alternating Latin and
 * non-Latin segments and builds a regex in which each Latin segment is a capture group and each
 * other segment a quoted literal. It then checks every captured group against its segment. It
 * returns at most limit KeywordMatch objects whose mode bits record how each matched, or null when
 * there are none.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordMatcher {

    /**
     * Compiles the pattern on each call; find stops at the first ASCII letter, so {1} changes
     * nothing.
     */
    public static boolean containsLatin(String keyword) {
        Pattern pattern = Pattern.compile("[a-zA-Z]{1}");
        Matcher m = pattern.matcher(keyword);
        return m.find();
    }

    /**
     * Only this range within the CJK Unified Ideographs block counts as Chinese, here and in every
     * pinyin step below.
     */
    public static boolean containsChinese(String str) {
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]{1}");
        Matcher m = pattern.matcher(str);
        return m.find();
    }

    // 拼音串中的位置换算为源串中的位置，落在多位拼音的汉字内部时计入该汉字
    private static int sourceOffset(List<int[]> pinyins, int pos) {
        // Example: with pinyins [[0,5],[5,3]] (zhongguo from 中国), pos 6 gives 6-4=2, and the
        // second entry subtracts 0, so the result is 2. pos 8 gives 8-4-2=2.
        int offset = pos;
        for (int[] a : pinyins) {
            if (pos >= a[0] + a[1]) {
                offset -= a[1] - 1;
            } else if (pos > a[0]) {
                offset -= pos - a[0] - 1;
            }
        }
        return offset;
    }

    /**
     * @param keyword    关键词
     * @param sourceText 要被匹配的源字符串
     * @param limit      结果数量上限
     * @param mode       匹配模式 
     * @param convertor  拼音工具
     * @return 匹配结果集，无结果时为null
     */
    public static List<KeywordMatch> match(String keyword, String sourceText, int size, int limit, int mode, PinyinConverter convertor) {
        // An empty keyword or a null source returns null, the same result as no hits.
        if (TextUtils.isEmpty(keyword) || sourceText == null) {
            return null;
        }
        // 匹配结果
        List<KeywordMatch> lstMatch = new ArrayList<KeywordMatch>();
        // 带字母
        if (containsLatin(keyword)) {
            // 从头到尾，拆分出字母字符串
            Pattern pattern = Pattern.compile("[a-zA-Z]+");
            Matcher m = pattern.matcher(keyword);
            // 各英文字符串、非英文字符串片段
            ArrayList<KeywordMatch> multi = new ArrayList<KeywordMatch>();
            // end marks where the previous Latin run stopped, so each gap becomes a non-Latin
            // segment; for example, "ab中cd" gives the segments ab, 中 and cd, which strictly
            // alternate.
            int end = 0;
            while (m.find()) {
                KeywordMatch latin = new KeywordMatch();
                latin.text = m.group();
                latin.start = m.start();
                latin.end = m.end();
                if (latin.start > end) {
                    // 非英文部分
                    KeywordMatch left = new KeywordMatch();
                    left.text = keyword.substring(end, latin.start);
                    left.start = end;
                    left.end = latin.start;
                    multi.add(left);
                }
                multi.add(latin);
                end = latin.end;
            }
            if (end < keyword.length()) {
                // 最后一段非英文
                KeywordMatch right = new KeywordMatch();
                right.text = keyword.substring(end);
                right.start = end;
                right.end = keyword.length();
                multi.add(right);
            }
            StringBuilder sb = new StringBuilder();
            // 是否使用拼音规则（全拼4、首字母8）
            boolean pinyinRule = (convertor != null && (mode & 0xc) > 0);
            // 设置各匹配段的正则表达式
            // 含拼音规则时，字母段也可匹配汉字
            String regExpLetter = (pinyinRule) ? "[a-zA-Z\u4E00-\u9FA5]" : "[a-zA-Z]";
            // 含大小写不敏感
            boolean modeCI = (mode & 2) > 0;
            // Each Latin segment becomes one capture group, so group k pairs with segment
            // 2(k-1)+offset.
            for (KeywordMatch km : multi) {
                if (containsLatin(km.text.charAt(0) + "")) {
                    if (modeCI) {
                        // Lowercasing the segment here pairs with lowercasing each captured group
                        // below; the character class already accepts both cases.
                        km.text = km.text.toLowerCase();
                    }
                    if (multi.size() == 1) {
                        // A lone Latin segment captures a whole run of letters (or Han under
                        // pinyin rules), and the keyword is then searched for inside that run.
                        sb.append("(" + regExpLetter + "+)");
                    } else {
                        // 含拼音规则时，不定长度匹配,确保汉字的拼音部分能匹配上
                        if (pinyinRule) {
                            // One Han character stands for several pinyin letters, so the group
                            // accepts from 1 up to the segment's length; for example, "zhong"
                            // becomes a group of length 1 to 5 that can capture 中.
                            sb.append("(" + regExpLetter + "{1," + (km.end - km.start) + "})");
                        } else {
                            // Without pinyin rules, the group must have exactly the run's
                            // length.
                            sb.append("(" + regExpLetter + "{" + (km.end - km.start) + "})");
                        }
                    }
                } else {
                    sb.append(Pattern.quote(km.text));
                }
            }
            // 正则匹配
            pattern = Pattern.compile(sb.toString());
            m = pattern.matcher(sourceText);
            // 单个汉字
            Pattern patternCh = Pattern.compile("[\u4E00-\u9FA5]{1}");
            // 第一个捕获组的索引，若第一个非英文部分，则第一个捕获组是从第二个km开始
            int offset = (containsLatin(multi.get(0).text.charAt(0) + "")) ? 0 : 1;
            // Each regex hit is checked group by group; the limit test also bounds the inner loops
            // that add separate sub-hits.
            while (lstMatch.size() < limit && m.find()) {
                KeywordMatch match = new KeywordMatch();
                match.start = m.start();
                match.end = m.end();
                // 模式切换，控制进入和退出
                boolean loop = true;
                // 命中模式
                int certain = 0;
                // 逐个捕获组判断匹配
                int group = 1;
                while (lstMatch.size() < limit && group <= m.groupCount()) {
                    String source = m.group(group);
                    // Relies on the strict alternation; for example, with the segments 中, ab, 国,
                    // cd the offset is 1, so group 2 maps to index 3 (cd).
                    KeywordMatch keyMatch = multi.get(2 * (group - 1) + offset);
                    if (modeCI) {
                        // In case-insensitive mode every hit found from this regex match carries
                        // bit 2.
                        certain |= 2;
                        source = source.toLowerCase();
                    }
                    // A group can hold Han only when pinyin rules widened the letter class.
                    if (containsChinese(source)) {
                        // For a lone segment, each find inside the run is added as its own hit:
                        // literal ones, then full-pinyin ones, then initials ones. The whole run
                        // is then dropped by setting loop to false.
                        if (multi.size() == 1) {
                            if (pinyinRule) {
                                int searchOffset = 0;
                                while (lstMatch.size() < limit) {
                                    int s = source.indexOf(keyMatch.text, searchOffset);
                                    if (s != -1) {
                                        // The search resumes after each hit, so overlapping
                                        // occurrences are skipped; with one segment the keyword
                                        // length equals the segment length.
                                        searchOffset = s + keyword.length();
                                        // 新的命中
                                        KeywordMatch sub = new KeywordMatch();
                                        sub.sourceText = sourceText;
                                        sub.keyword = keyword;
                                        sub.start = m.start(group) + s;
                                        sub.end = sub.start + keyword.length();
                                        sub.text = sourceText.substring(sub.start, sub.end);
                                        // A hit is marked 1 unless case-insensitive mode has
                                        // already set bit 2.
                                        sub.mode = (certain == 0) ? 1 : certain;
                                        lstMatch.add(sub);
                                    } else {
                                        break;
                                    }
                                }
                                // 含全拼匹配
                                if ((mode & 4) > 0 && lstMatch.size() < limit) {
                                    // A null conversion skips full-pinyin hits for this run.
                                    String pinyin = convertor.toPinyin(source, true);
                                    if (pinyin != null) {
                                        // 全拼串中的汉字列表，第一项为汉字位置，第二项为汉字转换后的位数
                                        Matcher chMatcher = patternCh.matcher(source);
                                        ArrayList<int[]> pinyins = new ArrayList<int[]>();
                                        // accuLength moves each later character's index into
                                        // pinyin-string positions; for example, 中国 as zhongguo
                                        // records [0,5] and then [5,3]. Characters that convert to
                                        // one letter need no entry.
                                        int accuLength = 0;
                                        while (chMatcher.find()) {
                                            String chPinyin = convertor.toPinyin(chMatcher.group(), true);
                                            if (chPinyin != null && chPinyin.length() > 1) {
                                                pinyins.add(new int[]{chMatcher.start() + accuLength, chPinyin.length()});
                                                accuLength += (chPinyin.length() - 1);
                                            }
                                        }
                                        int searchOffset0 = 0;
                                        while (lstMatch.size() < limit) {
                                            int s0 = pinyin.indexOf(keyMatch.text, searchOffset0);
                                            if (s0 != -1) {
                                                searchOffset0 = s0 + keyword.length();
                                                // 新的命中
                                                KeywordMatch sub = new KeywordMatch();
                                                sub.sourceText = sourceText;
                                                sub.keyword = keyword;
                                                // Maps pinyin positions back to the source; for
                                                // example, "guo" at s0 5 in zhongguo gives start
                                                // sourceOffset(6)-1=1 and end sourceOffset(8)=2,
                                                // which is 国.
                                                sub.start = m.start(group) + sourceOffset(pinyins, s0 + 1) - 1;
                                                sub.end = m.start(group) + sourceOffset(pinyins, s0 + keyword.length());
                                                sub.text = sourceText.substring(sub.start, sub.end);
                                                sub.mode = certain | 4;
                                                lstMatch.add(sub);
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                }
                                // 含首字母匹配
                                if ((mode & 8) > 0 && lstMatch.size() < limit) {
                                    String pinyinInitial = convertor.toPinyin(source, false);
                                    if (pinyinInitial != null) {
                                        // source串中的原汉字列表
                                        Matcher chMatcher = patternCh.matcher(source);
                                        // 首字母串中的汉字列表，第一项为汉字位置，第二项为汉字转换后的位数
                                        ArrayList<int[]> pinyins = new ArrayList<int[]>();
                                        int accuLength = 0;
                                        while (chMatcher.find()) {
                                            String chPinyin = convertor.toPinyin(chMatcher.group(), false);
                                            if (chPinyin != null && chPinyin.length() > 1) {
                                                // 有转换结果且超过1位，记录
                                                pinyins.add(new int[]{chMatcher.start() + accuLength, chPinyin.length()});
                                                // 拼音相对元字符串，后续查询结果的位置偏移
                                                accuLength += (chPinyin.length() - 1);
                                            }
                                        }
                                        int searchOffset0 = 0;
                                        while (lstMatch.size() < limit) {
                                            int s0 = pinyinInitial.indexOf(keyMatch.text, searchOffset0);
                                            if (s0 != -1) {
                                                searchOffset0 = s0 + keyword.length();
                                                // A hit that begins inside a character's
                                                // multi-letter expansion is rejected; unless bit
                                                // 0x10 is set, so is a hit that ends inside one.
                                                boolean intersect = false;
                                                // 与拼音（汉字）是否交叉
                                                for (int[] a : pinyins) {
                                                    intersect |= (s0 > a[0] && s0 < a[0] + a[1]);
                                                    if ((mode & 0x10) == 0) {
                                                        intersect |= ((s0 + keyword.length() > a[0]) && (s0 + keyword.length() < a[0] + a[1]));
                                                    }
                                                    if (intersect) {
                                                        break;
                                                    }
                                                }
                                                if (!intersect) {
                                                    // 新的命中
                                                    KeywordMatch sub = new KeywordMatch();
                                                    sub.sourceText = sourceText;
                                                    sub.keyword = keyword;
                                                    sub.start = m.start(group) + s0;
                                                    sub.end = sub.start + keyword.length();
                                                    // Start and end move left by the extra letters of
                                                    // each earlier expansion; with 0x10, an end inside
                                                    // an expansion keeps that partial character. The
                                                    // loop stops at the first expansion past the end,
                                                    // which relies on the entries being in order.
                                                    for (int[] a : pinyins) {
                                                        if (s0 > a[0]) {
                                                            // 位置前移
                                                            sub.start -= a[1] - 1;
                                                        }
                                                        if (s0 + keyword.length() >= a[0] + a[1]) {
                                                            // 结束位置前移
                                                            sub.end -= a[1] - 1;
                                                        } else if ((mode & 0x10) > 0 && s0 + keyword.length() > a[0]) {
                                                            // 结束位置部分前移
                                                            sub.end -= (s0 + keyword.length() - a[0] - 1);
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                    sub.text = sourceText.substring(sub.start, sub.end);
                                                    sub.mode = certain | 8;
                                                    lstMatch.add(sub);
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                }
                                // 退出循环
                                loop = false;
                            } else {
                                // 匹配成功（包含）
                                int searchOffset = 0;
                                while (lstMatch.size() < limit) {
                                    int s = source.indexOf(keyMatch.text, searchOffset);
                                    if (s != -1) {
                                        searchOffset = s + keyword.length();
                                        KeywordMatch sub = new KeywordMatch();
                                        sub.sourceText = sourceText;
                                        sub.keyword = keyword;
                                        sub.start = m.start(group) + s;
                                        sub.end = sub.start + keyword.length();
                                        sub.text = sourceText.substring(sub.start, sub.end);
                                        sub.mode = (certain == 0) ? 1 : certain;
                                        lstMatch.add(sub);
                                    } else {
                                        break;
                                    }
                                }
                                // 退出循环
                                loop = false;
                            }
                        } else {
                            // 不含拼音规则时，汉字不能匹配字母段
                            if (!pinyinRule) {
                                loop = false;
                                break;
                            }
                            // 全拼匹配
                            if ((mode & 4) > 0) {
                                // In the multi-segment case a group must spell its segment exactly
                                // in full pinyin, so zhong matches only a group whose full pinyin
                                // is exactly zhong.
                                String pinyin = convertor.toPinyin(source, true);
                                if (pinyin != null) {
                                    loop &= pinyin.equals(keyMatch.text);
                                    if (loop) {
                                        certain |= 4;
                                    }
                                }
                            }
                            // 全拼不符或未启用全拼时尝试首字母匹配
                            if ((!loop || (mode & 4) == 0) && (mode & 8) > 0) {
                                String pinyinInitial = convertor.toPinyin(source, false);
                                if (pinyinInitial != null) {
                                    certain |= 8;
                                    // Edge groups may hold more characters than the segment stands
                                    // for, so the first segment only has to end the group's
                                    // initials and the last only has to begin them.
                                    if (keyMatch != multi.get(0) && keyMatch != multi.get(multi.size() - 1)) {
                                        // 中间段须全等
                                        loop = pinyinInitial.equals(keyMatch.text);
                                    } else {
                                        // source串中的原汉字列表
                                        Matcher chMatcher = patternCh.matcher(source);
                                        // 首字母串中的汉字列表，第一项为汉字位置，第二项为汉字转换后的位数
                                        ArrayList<int[]> pinyins = new ArrayList<int[]>();
                                        int accuLength = 0;
                                        while (chMatcher.find()) {
                                            String chPinyin = convertor.toPinyin(chMatcher.group(), false);
                                            if (chPinyin != null && chPinyin.length() > 1) {
                                                pinyins.add(new int[]{chMatcher.start() + accuLength, chPinyin.length()});
                                                accuLength += (chPinyin.length() - 1);
                                            }
                                        }
                                        int splitPos;
                                        if (keyMatch == multi.get(0)) {
                                            // 首段比较后缀
                                            splitPos = pinyinInitial.length() - keyMatch.text.length();
                                            loop = pinyinInitial.endsWith(keyMatch.text);
                                        } else {
                                            // 末段比较前缀
                                            splitPos = keyMatch.text.length();
                                            loop = pinyinInitial.startsWith(keyMatch.text);
                                        }
                                        if (loop) {
                                            // 分界位置与拼音（汉字）是否交叉
                                            for (int[] a : pinyins) {
                                                // Unless 0x10 is set, the position keyword.length()
                                                // past splitPos must also fall on a character
                                                // boundary.
                                                loop = (splitPos <= a[0] || splitPos >= a[0] + a[1]) & loop;
                                                if ((mode & 0x10) == 0) {
                                                    loop &= keyword.length() + splitPos <= a[0]
                                                            || keyword.length() + splitPos >= a[0] + a[1];
                                                }
                                                if (!loop) {
                                                    break;
                                                }
                                            }
                                        }
                                        if (loop && keyMatch == multi.get(0)) {
                                            // 调整开始位置
                                            match.start = m.end(group) - keyMatch.text.length();
                                            for (int[] a : pinyins) {
                                                if (splitPos <= a[0]) {
                                                    match.start += a[1] - 1;
                                                }
                                            }
                                        } else if (loop) {
                                            // 调整结束位置
                                            match.end = m.start(group) + keyMatch.text.length();
                                            for (int[] a : pinyins) {
                                                if (splitPos >= a[0] + a[1]) {
                                                    match.end -= a[1] - 1;
                                                    continue;
                                                }
                                                if (splitPos > a[0] && (mode & 0x10) > 0) {
                                                    match.end -= splitPos - a[0] - 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A failing group rejects the whole regex hit, and the outer loop
                            // moves to the next find.
                            if (!loop) {
                                break;
                            }
                        }
                    } else {
                        // A lone Latin segment captured a whole letter run, so each occurrence
                        // inside it becomes a separate hit and the run itself is not added.
                        if (multi.size() == 1) {
                            // 只含一个英文部分的匹配
                            int searchOffset = 0;
                            while (lstMatch.size() < limit) {
                                int s = source.indexOf(keyMatch.text, searchOffset);
                                if (s != -1) {
                                    searchOffset = s + keyword.length();
                                    // 新的命中
                                    KeywordMatch sub = new KeywordMatch();
                                    sub.sourceText = sourceText;
                                    sub.keyword = keyword;
                                    sub.start = m.start(group) + s;
                                    sub.end = sub.start + keyword.length();
                                    sub.text = sourceText.substring(sub.start, sub.end);
                                    sub.mode = (certain == 0) ? 1 : certain;
                                    lstMatch.add(sub);
                                } else {
                                    break;
                                }
                            }
                            // 退出循环
                            loop = false;
                        } else {
                            // 非中文，应该全等
                            loop = source.equals(keyMatch.text);
                            if (!loop) {
                                break;
                            }
                        }
                    }
                    group++;
                }
                // Only multi-segment hits whose every group passed reach here. text is cut from
                // sourceText, so it keeps the source's case and characters, and the span may have
                // been narrowed by the edge-segment adjustments.
                if (loop) {
                    // 成功
                    match.sourceText = sourceText;
                    match.keyword = keyword;
                    match.text = sourceText.substring(match.start, match.end);
                    if (certain == 0) {
                        certain = 1;
                    }
                    match.mode = certain;
                    lstMatch.add(match);
                }
            }
        } else {
            // 单个正匹配
            Pattern pattern = Pattern.compile(Pattern.quote(keyword));
            Matcher m = pattern.matcher(sourceText);
            while (m.find() && lstMatch.size() < limit) {
                // 新的命中
                KeywordMatch sub = new KeywordMatch();
                sub.sourceText = sourceText;
                sub.keyword = keyword;
                sub.text = keyword;
                sub.mode = 1;
                sub.start = m.start();
                sub.end = sub.start + keyword.length();
                lstMatch.add(sub);
            }
        }
        // Returns null rather than an empty list when nothing matched.
        return (lstMatch.size() > 0) ? lstMatch : null;
    }
}
