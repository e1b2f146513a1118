/*
 * Searches a raw string for a keyword and returns the matching segments, optionally letting Latin
 * letters in the keyword stand for Chinese characters through a caller-supplied pinyin convertor.
 * segmentsOfString splits the keyword into letter and non-letter pieces and builds a regex from
 * them. For each regex hit it checks every captured group literally, by pinyin initials or by
 * whole pinyin, and records hits as MatchedSegment objects holding raw, keyword, the matched text,
 * start/end offsets into raw and mode bits. wrapMatched is then called on one segment to shorten
 * raw around its match and shift start and end so they still bracket it.
 */
package com.belbebex.util;

import com.tencent.mobileqq.text.EmotcationConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Supplied by callers of segmentsOfString; binitial true yields text compared as initials,
     * false as full pinyin, and a null return makes the code skip that pinyin check.
     */
    public static interface IPinYinConvertor {
        public String toPinYin(String str, boolean binitial);
    }

    /**
     * One hit inside raw, where raw.substring(start, end) is the matched text; segmentsOfString
     * also uses it internally for keyword pieces, filling only matched, start and end.
     */
    public static class MatchedSegment {
        public String raw; // 源字符串
        public String keyword; // 关键字
        public String matched; // 匹配文本
        public int start; // 源字符串中的startPosition
        public int end; // 源字符串中的endPosition
        /**
         * Holds an OR of the MODE_ bits below; segmentsOfString stores MODE_RAW only when no other
         * bit was collected.
         */
        public int mode; // 替代文字类型
        /**
         * 0x1F equals 0x1 | 0x2 | 0x4 | 0x8 | 0x10, every bit below combined.
         */
        public final static int MODE_UNDEFINED = 0x1F; // 所有模式的组合
        public final static int MODE_RAW = 0x1; // 原文替代
        public final static int MODE_IGNORE_CASE = 0x2; // 忽略大小写
        public final static int MODE_PINYIN_FIRST = 0x4; // 拼音首字母（EC）
        public final static int MODE_PINYIN_WHOLE = 0x8; // 全拼音（engchi）
        /**
         * In the whole-pinyin checks, without this bit a match may not end strictly inside a
         * multi-letter syllable; a start strictly inside one is rejected either way.
         */
        public final static int MODE_PINYIN_ALLOWCUT = 0x10; // 全拼音允许截断（部分字符匹配）
        /**
         * 包装匹配的字符串消息，并在raw前面增加省略号等
         * @param prefixlen 前缀长度（含省略号）
         * @param suffixlen 后缀长度（含省略号）
         * @return 当前对象
         */
        public MatchedSegment wrapMatched(int prefixlen, int suffixlen) {
            // Caps the context kept before the match; nothing happens unless matched is non-null
            // and shorter than prefixlen, otherwise the segment is returned unchanged.
            final int edgeLen = 6; //前后各给最多6个字符
            if (null != matched && prefixlen > matched.length()) {
                StringBuilder sb = new StringBuilder();
                // 计算保留的前后文长度
                int pre = Math.min((prefixlen - matched.length()) / 2, edgeLen);
                int post = prefixlen - matched.length() - pre;

                // Emocation处理（剔除表情前缀字符导致index对不上的问题，先做前后各一个标志位的处理）
                int forwardEmo = Math.max(prefixlen, suffixlen);
                int pos = raw.indexOf('\u0014', start - Math.max(prefixlen, suffixlen));

                // 后文处理
                int end2 = end + forwardEmo;
                if (-1 != pos) {
                    for (int i = 0; i < EmotcationConstants.d.length; i++) {
                        while (true) { // 全部替换，如果出现含retain数字的emotion会多替换一位，但没关系
                            // 表情前缀字符 + 表情文字
                            int pos2 = raw.indexOf("\u0014" + EmotcationConstants.d[i], pos);
                            if (-1 == pos2 || pos2 >= end2) // 超过最大长度的匹配就不做缩减了
                                break;
                            else {
                                // Pattern.quote and Matcher.quoteReplacement keep both sides
                                // literal, so regex metacharacters in the text are not
                                // interpreted.
                                raw = raw.replaceFirst(
                                    Pattern.quote("\u0014" + EmotcationConstants.d[i]),
                                    Matcher.quoteReplacement("\u0014" + Character.toString((char) i)));
                                // Each replacement shortens raw by remove characters, so offsets
                                // after it shift left; with remove 2 at pos2 10, a start of 20
                                // passes 20 >= 14 and becomes 18.
                                int remove = EmotcationConstants.d[i].length() - 1; // 实际缩减长度
                                if (remove > 0) {
                                    // An offset that falls inside the replaced run is clamped
                                    // instead: start moves to pos2 + 2 and end moves back to pos2.
                                    if (start >= pos2 + remove + 2)
                                        start -= remove;
                                    else if (start >= pos2) // TODO +/- 1 因为还有一个EMO_PREFIX
                                        start = pos2 + 2;
                                    if (end >= pos2 + remove + 2)
                                        end -= remove;
                                    else if (end > pos2)
                                        end = pos2;
                                    // Keeps the range non-negative after the clamps above.
                                    if (end < start) // <- 正常情况是不应该有的
                                        end = start;

                                }
                            }
                        }
                    }
                }

                // 前文处理
                if (start < pre) {
                    // return minimum length, start at 0
                    int end_ = Math.min(prefixlen, raw.length());
                    if (end_ < raw.length() && raw.charAt(end_ - 1) == '\u0014')
                        end_++;
                    sb.append(raw.substring(0, end_));
                    // The ellipsis is appended only when text was actually dropped.
                    if (end_ != raw.length())
                        sb.append("\u2026");
                    raw = sb.toString();
                    // start end不变
                } else if (end + post >= raw.length()) {
                    // return minimun length, end at length
                    final int end_ = raw.length();
                    // Match near the end: start_ is pre characters before start but no later than
                    // suffixlen from the end; with length 30, suffixlen 12, start 25 and pre 6,
                    // start_ = min(19, 18) = 18.
                    int start_ = start - pre;
                    start_ = Math.min(start_, end_ > suffixlen ? end_ - suffixlen : 0);
                    if (start_ > 0 && raw.charAt(start_ - 1) == '\u0014')
                        start_--;
                    // The leading ellipsis takes one slot, so offsets move by start_ - 1; start 25
                    // with start_ 18 becomes 8, the index of that char in "…" + raw.substring(18).
                    if (start_ > 0) {
                        sb.append("\u2026");
                        start -= start_ - 1;
                        end -= start_ - 1;
                    }
                    sb.append(raw.substring(start_));
                    raw = sb.toString();
                } else {
                    int start_ = start - pre;
                    int end_ = end + post;
                    // 边缘情况检测，保持emocation编码完整
                    if (start_ > 0 && raw.charAt(start_ - 1) == '\u0014') {
                        start_--;
                    }
                    if (end_ < raw.length() && raw.charAt(end_ - 1) == '\u0014') {
                        end_++;
                    }
                    // The increment here and the later subtraction of start_ give a net shift of
                    // start_ - 1; with start_ 10, start 16 goes to 17 and then 7, matching "…" +
                    // raw.substring(10, end_).
                    if (start_ > 0) {
                        sb.append("\u2026");
                        start++;
                        end++;
                    }
                    sb.append(raw.substring(start_, end_));
                    if (end_ < raw.length())
                        sb.append("\u2026");
                    raw = sb.toString();
                    start -= start_;
                    end -= start_;
                }

            }
            return this;
        }

        @Override
        public String toString() {
            // Debug form such as "ab, (3, 5), mode=1".
            return matched + ", (" + start + ", " + end + "), mode=" + mode;
        }

    }

    /**
     * 是否包含英文字母
     */
    public static boolean containsLetter(String str) {
        // {1} matches a single ASCII letter, so find() is true when any a-z or A-Z appears
        // anywhere; the pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[a-zA-Z]{1}");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * 是否包含中文字符
     */
    public static boolean containsChinese(String str) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]{1}");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * 查找字符串在特定字符串中出现的位置（顺序查找，不支持正则）
     * @param keyword 关键字
     * @param raw 原始字符串
     * @param fromIndex 从fromIndex位置开始查找
     * @param ignoreCase 是否忽略大小写
     * @return 第一次出现的index
     */
    public static int indexOfString(String keyword, String raw, int fromIndex, boolean ignoreCase) {
        // A null argument or a keyword that is empty after trimming gives -1.
        if (null == keyword || null == raw || keyword.trim().isEmpty())
            return -1;
        // Both strings are lowercased only when ignoreCase is set and the keyword has an ASCII
        // letter; otherwise the search is case-sensitive.
        final boolean includesLetter = ignoreCase && containsLetter(keyword);
        if (includesLetter) {
            keyword = keyword.toLowerCase();
            raw = raw.toLowerCase();
            return raw.indexOf(keyword, fromIndex);
        } else {
            return raw.indexOf(keyword, fromIndex);
        }
    }

    /**
     * 从指定字符串中查找所有符合要求的匹配段消息
     * @param keyword 关键字
     * @param raw 原始字符串
     * @param reserved 未使用
     * @param maxCount 最大匹配段数量
     * @param mode 匹配模式
     * @param pinyinConvertor 拼音转换器
     * @return 所有匹配段（<b>注意：可能存在重叠部分</b>），无匹配时返回null
     */
    public static List<MatchedSegment> segmentsOfString(String keyword, String raw, int reserved, int maxCount,
        int mode, IPinYinConvertor pinyinConvertor) {
        // Returns null for a null argument or a keyword that is blank after trimming, and also at
        // the end when nothing matched, so callers must check for null.
        if (null == keyword || null == raw || keyword.trim().isEmpty())
            return null;
        List<MatchedSegment> result = new ArrayList<MatchedSegment>();
        // A keyword with any ASCII letter takes the piece/regex path; one without letters falls
        // through to the literal search at the bottom.
        if (containsLetter(keyword)) { // 支持正则
            // 解析regex格式
            Matcher matcher = Pattern.compile("[a-zA-Z]+").matcher(keyword);
            ArrayList<MatchedSegment> pieces = new ArrayList<MatchedSegment>();
            int upstart = 0;
            while (matcher.find()) {
                MatchedSegment match = new MatchedSegment();
                match.matched = matcher.group();
                match.start = matcher.start();
                match.end = matcher.end();
                if (match.start > upstart) {
                    MatchedSegment piece = new MatchedSegment();
                    piece.matched = keyword.substring(upstart, match.start);
                    piece.start = upstart;
                    piece.end = match.start;
                    pieces.add(piece);
                }
                pieces.add(match);
                upstart = match.end;
            }
            // Adds the non-letter text after the last letter run, if any.
            if (upstart < keyword.length()) {
                MatchedSegment piece = new MatchedSegment();
                piece.matched = keyword.substring(upstart);
                piece.start = upstart;
                piece.end = keyword.length();
                pieces.add(piece);
            }
            // 转换成pattern
            StringBuilder sb = new StringBuilder();
            // Chinese characters may fill a letter group only when a convertor exists and a pinyin
            // mode bit is set.
            boolean matchchi = null != pinyinConvertor
                && (mode & (MatchedSegment.MODE_PINYIN_WHOLE | MatchedSegment.MODE_PINYIN_FIRST)) > 0;
            String letter = matchchi ? "[a-zA-Z\u4e00-\u9fa5]" : "[a-zA-Z]";
            boolean ignoraCase = (mode & MatchedSegment.MODE_IGNORE_CASE) > 0;
            for (MatchedSegment piece : pieces) {
                if (containsLetter("" + piece.matched.charAt(0))) {
                    if (ignoraCase) {
                        // Lowercasing affects only the later comparisons; the character classes
                        // already accept both cases.
                        piece.matched = piece.matched.toLowerCase();
                    }
                    if (pieces.size() == 1)
                        sb.append("(" + letter + "+)");
                    else if (matchchi && (mode & MatchedSegment.MODE_PINYIN_WHOLE) > 0)
                        sb.append("(" + letter + "{1," + (piece.end - piece.start) + "})");
                    else
                        sb.append("(" + letter + "{" + (piece.end - piece.start) + "})");
                } else
                    sb.append(Pattern.quote(piece.matched));
            }

            matcher = Pattern.compile(sb.toString()).matcher(raw);
            Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]{1}");

            // Only letter pieces are captured and pieces alternate, so group i maps to piece
            // (i-1)*2 + offset; for "1ab2cd" the pieces are "1","ab","2","cd" and groups 1 and 2
            // map to indices 1 and 3.
            int offset = containsLetter("" + pieces.get(0).matched.charAt(0)) ? 0 : 1;
            // Each regex hit starts as a candidate spanning the whole hit and is added only if no
            // group check sets failed; the pinyin checks may narrow its start or end.
            while (result.size() < maxCount && matcher.find()) {
                MatchedSegment front = new MatchedSegment();
                front.start = matcher.start();
                front.end = matcher.end();

                boolean failed = false;
                int submode = 0;
                for (int i = 1; result.size() < maxCount && i <= matcher.groupCount(); i++) {

                    String sub = matcher.group(i);
                    MatchedSegment patch = pieces.get((i - 1) * 2 + offset);
                    if (ignoraCase) {
                        submode |= MatchedSegment.MODE_IGNORE_CASE;
                        sub = sub.toLowerCase();
                    }
                    // The group holds Chinese text, so it can only match through pinyin.
                    if (containsChinese(sub)) {
                        // A single-piece keyword means the group is a whole run of letters or
                        // Chinese; every occurrence inside it becomes its own segment and failed
                        // is then set so the whole-run candidate is never added.
                        if (pieces.size() == 1) {
                            int pos = 0;
                            while (result.size() < maxCount && (pos = sub.indexOf(patch.matched, pos)) != -1) { // FIXME 循环中的字符串拷贝
                                // pos moves past each hit, so the hit starts at pos -
                                // keyword.length() and overlapping occurrences are skipped.
                                pos += keyword.length();
                                MatchedSegment back = new MatchedSegment();
                                back.raw = raw;
                                back.keyword = keyword;
                                back.start = matcher.start(i) + pos - keyword.length();
                                back.end = back.start + keyword.length();
                                back.matched = raw.substring(back.start, back.end);
                                back.mode = submode == 0 ? MatchedSegment.MODE_RAW : submode;
                                result.add(back);
                            }

                            // Offsets found in the initials string are used directly as offsets
                            // into the group.
                            if (matchchi && (mode & MatchedSegment.MODE_PINYIN_FIRST) > 0 && result.size() < maxCount) {
                                String py = pinyinConvertor.toPinYin(sub, true);
                                if (null != py) {
                                    pos = 0;
                                    while (result.size() < maxCount && (pos = py.indexOf(patch.matched, pos)) != -1) {
                                        pos += keyword.length();
                                        MatchedSegment back = new MatchedSegment();
                                        back.raw = raw;
                                        back.keyword = keyword;
                                        back.start = matcher.start(i) + pos - keyword.length();
                                        back.end = back.start + keyword.length();
                                        back.matched = raw.substring(back.start, back.end);
                                        back.mode = submode | MatchedSegment.MODE_PINYIN_FIRST;
                                        result.add(back);
                                    }
                                }
                            }
                            // Full pinyin is longer than the text, so each Chinese character whose
                            // syllable has more than one letter is recorded as [pinyin start,
                            // syllable length], detla adding the extra letters; for "a中b" with
                            // "zhong" the entry is [1,5].
                            if (matchchi && (mode & MatchedSegment.MODE_PINYIN_WHOLE) > 0 && result.size() < maxCount) { // TODO
                                                                                                    // 处理多音字，遇到多音字则分别搜索
                                String py = pinyinConvertor.toPinYin(sub, false);
                                if (null != py) {
                                    Matcher nodotMatcher = chinesePattern.matcher(sub);
                                    List<int[]> nodotIndices = new ArrayList<int[]>();
                                    int detla = 0;
                                    while (nodotMatcher.find()) {
                                        String nodot = pinyinConvertor.toPinYin(nodotMatcher.group(), false);
                                        if (null != nodot && nodot.length() > 1) {
                                            int pos0 = nodotMatcher.start();
                                            nodotIndices.add(new int[] {pos0 + detla, nodot.length()});
                                            detla += nodot.length() - 1;
                                        }
                                    }
                                    pos = 0;
                                    while (result.size() < maxCount
                                        && (pos = py.indexOf(patch.matched, pos)) != -1) {
                                        int thisStart = pos;
                                        pos += keyword.length();
                                        // Hits starting strictly inside a syllable are rejected,
                                        // and without ALLOWCUT so are hits ending strictly inside
                                        // one.
                                        boolean intersect = false;
                                        for (int[] nodot : nodotIndices) {
                                            intersect |= thisStart > nodot[0]
                                                && thisStart < nodot[0] + nodot[1];
                                            if ((mode & MatchedSegment.MODE_PINYIN_ALLOWCUT) == 0)
                                                intersect |= (thisStart + keyword.length() > nodot[0])
                                                    && (thisStart + keyword.length() < nodot[0] + nodot[1]);
                                            if (intersect)
                                                break;
                                        }
                                        if (!intersect) {
                                            MatchedSegment back = new MatchedSegment();
                                            back.raw = raw;
                                            back.keyword = keyword;
                                            // Maps pinyin offsets back to raw: earlier syllables
                                            // shrink start by length-1, covered ones shrink end;
                                            // for "azhongb" and "zhong", thisStart 1 and entry
                                            // [1,5] give end = start + 1, matching "中".
                                            back.start = matcher.start(i) + thisStart;
                                            back.end = back.start + keyword.length();
                                            for (int[] nodot : nodotIndices) {
                                                if (thisStart > nodot[0])
                                                    back.start -= nodot[1] - 1;
                                                if (thisStart + keyword.length() >= nodot[0] + nodot[1]) {
                                                    back.end -= nodot[1] - 1;
                                                } else if ((mode & MatchedSegment.MODE_PINYIN_ALLOWCUT) > 0 && thisStart
                                                    + keyword.length() > nodot[0])
                                                    back.end -= thisStart + keyword.length() - nodot[0] - 1;
                                                else
                                                    break;
                                            }
                                            back.matched = raw.substring(back.start, back.end);
                                            back.mode = submode | MatchedSegment.MODE_PINYIN_WHOLE;
                                            result.add(back);
                                        }
                                    }
                                }
                            }
                            // Single-piece keywords add their own segments above and never the
                            // candidate.
                            failed = true;
                        } else if (!matchchi) {
                            // Chinese in a multi-piece group without pinyin matching fails the
                            // hit.
                            failed = true;
                        } else {
                            // 首字母匹配
                            if ((mode & MatchedSegment.MODE_PINYIN_FIRST) > 0) {
                                // Initials must equal the whole piece exactly.
                                String py = pinyinConvertor.toPinYin(sub, true);
                                if (null != py) {
                                    failed |= !py.equals(patch.matched);
                                    if (!failed)
                                        submode |= MatchedSegment.MODE_PINYIN_FIRST;
                                }
                            }
                            // 首字母未匹配时尝试全拼音
                            if ((failed || (mode & MatchedSegment.MODE_PINYIN_FIRST) == 0)
                                && (mode & MatchedSegment.MODE_PINYIN_WHOLE) > 0) {
                                // Whole pinyin is tried when initials failed or were not enabled.
                                String py = pinyinConvertor.toPinYin(sub, false);
                                if (null != py) {
                                    submode |= MatchedSegment.MODE_PINYIN_WHOLE;
                                    // Inner groups must equal the full pinyin; the first and last
                                    // may match only its tail or head, because their {1,n} group
                                    // can take in extra characters.
                                    if (patch != pieces.get(0) && patch != pieces.get(pieces.size() - 1)) {
                                        failed = !py.equals(patch.matched);
                                    } else {
                                        // 首、末group允许只匹配拼音的尾部或头部
                                        Matcher nodotMatcher = chinesePattern.matcher(sub);
                                        List<int[]> nodotIndices = new ArrayList<int[]>();
                                        int detla = 0;
                                        while (nodotMatcher.find()) {
                                            String nodot = pinyinConvertor.toPinYin(nodotMatcher.group(), false);
                                            if (null != nodot && nodot.length() > 1) {
                                                int pos0 = nodotMatcher.start();
                                                nodotIndices.add(new int[] {pos0 + detla, nodot.length()});
                                                detla += nodot.length() - 1;
                                            }
                                        }
                                        // cut is the pinyin position where the piece begins (first
                                        // group) or ends (last group); for "中国" as "zhongguo" and
                                        // first piece "guo", cut = 8 - 3 = 5, which lies on a
                                        // syllable boundary.
                                        int cut;
                                        if (patch == pieces.get(0)) {
                                            cut = py.length() - patch.matched.length();
                                            failed = !py.endsWith(patch.matched);
                                        } else {
                                            cut = patch.matched.length();
                                            failed = !py.startsWith(patch.matched);
                                        }
                                        if (!failed) {
                                            for (int[] nodot : nodotIndices) {
                                                failed |= cut > nodot[0] && cut < nodot[0] + nodot[1];
                                                if ((mode & MatchedSegment.MODE_PINYIN_ALLOWCUT) == 0)
                                                    failed |= (keyword.length() + cut > nodot[0])
                                                        && (keyword.length() + cut < nodot[0] + nodot[1]);
                                                if (failed)
                                                    break;
                                            }
                                        }
                                        // Narrows the candidate start to the first character
                                        // covered: matcher.end(i) minus the piece length, plus
                                        // length-1 for each syllable at or after cut; in the
                                        // example entry [5,3] adds 2, leaving only "国".
                                        if (!failed && patch == pieces.get(0)) {
                                            front.start = matcher.end(i) - patch.matched.length();
                                            for (int[] nodot : nodotIndices) {
                                                if (cut <= nodot[0])
                                                    front.start += nodot[1] - 1;
                                            }
                                        } else if (!failed) {
                                            // Narrows the candidate end: start(i) plus the piece
                                            // length, minus length-1 for each syllable wholly
                                            // before cut, and with ALLOWCUT minus the covered part
                                            // beyond the first letter of a split syllable.
                                            front.end = matcher.start(i) + patch.matched.length();
                                            for (int[] nodot : nodotIndices) {
                                                if (cut >= nodot[0] + nodot[1])
                                                    front.end -= nodot[1] - 1;
                                                else if (cut > nodot[0] && (mode & MatchedSegment.MODE_PINYIN_ALLOWCUT) > 0)
                                                    front.end -= cut - nodot[0] - 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Letter-only group with a single-piece keyword: same occurrence search as
                        // for Chinese text.
                        if (pieces.size() == 1) {
                            int pos = 0;
                            while (result.size() < maxCount && (pos = sub.indexOf(patch.matched, pos)) != -1) {
                                pos += keyword.length();
                                MatchedSegment back = new MatchedSegment();
                                back.raw = raw;
                                back.keyword = keyword;
                                back.start = matcher.start(i) + pos - keyword.length();
                                back.end = back.start + keyword.length();
                                back.matched = raw.substring(back.start, back.end);
                                back.mode = submode == 0 ? MatchedSegment.MODE_RAW : submode;
                                result.add(back);
                            }
                            failed = true;
                        } else
                            failed |= !sub.equals(patch.matched);
                    }
                    if (failed)
                        break;
                }
                // Failed candidates are dropped; the loop then moves to the next regex hit.
                if (failed)
                    continue;

                front.raw = raw;
                front.keyword = keyword;
                front.matched = raw.substring(front.start, front.end);
                // MODE_RAW marks a candidate matched without case folding or pinyin.
                front.mode = submode == 0 ? MatchedSegment.MODE_RAW : submode;
                result.add(front);
            }
        } else {
            // Without letters the keyword is searched literally; each non-overlapping hit is
            // recorded, up to maxCount.
            Matcher matcher = Pattern.compile(Pattern.quote(keyword)).matcher(raw);
            while (matcher.find() && result.size() < maxCount) {
                MatchedSegment back = new MatchedSegment();
                back.raw = raw;
                back.keyword = keyword;
                back.matched = keyword;
                back.mode = MatchedSegment.MODE_RAW;
                back.start = matcher.start();
                back.end = back.start + keyword.length();
                result.add(back);
            }
        }
        // An empty result is reported as null rather than an empty list.
        return result.size() > 0 ? result : null;
    }

}
